/*
 * Formats one int with a String.format pattern; for example, "%5d" with 42 gives "   42".
 */
package net.cydelix.mjlib.print;

/**
 * printf形式の整形
 */
public class PrintFormat {
    public static String print(String format, int value) {
	return String.format(format, value);
    }
}
