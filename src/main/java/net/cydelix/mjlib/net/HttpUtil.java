/*
 * Formats epoch milliseconds as month, day or time text for GMT with English month names. Each
 * call builds a new SimpleDateFormat, so no formatter instance is shared between callers.
 */
package net.cydelix.mjlib.net;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付の表記 (GMT, English month names)
 */
public class HttpUtil {
    public static String getMonth(long date) {
	return format("MMM", date);
    }

    public static String getDate(long date) {
	return format("dd", date);
    }

    public static String getTime(long date) {
	return format("HH:mm", date);
    }

    /**
     * Fixing the zone to GMT makes the same millisecond value give the same text on any host.
     */
    private static String format(String pattern, long date) {
	SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
	f.setTimeZone(TimeZone.getTimeZone("GMT"));
	return f.format(new Date(date));
    }
}
