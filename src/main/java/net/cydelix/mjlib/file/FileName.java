package net.cydelix.mjlib.file;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * ファイル名の操作
 */
public class FileName {
    /**
     * tokens from "from" on, joined by single spaces.
     */
    public static String getLongFileName(String[] tokens, int from) {
	// Any from at or past tokens.length returns "", e.g. {"LIST"} with from 1.
	String name = "";
	for (int i = from; i < tokens.length; i++) {
	    // Tokens are rejoined with one space each, so {"RETR","my","file.txt"} from 1 gives "my
	    // file.txt".
	    name = (i == from) ? tokens[i] : name + " " + tokens[i];
	}
	return name;
    }

    /**
     * true when the name holds no wildcard.
     */
    public static boolean isRegularFileName(String name) {
	// The empty string holds no wildcard and so counts as regular.
	return name.indexOf('*') < 0 && name.indexOf('?') < 0;
    }

    /**
     * names in dir matching the wildcard pattern ('*' any run, '?' one
     * character), relative to dir.
     */
    public static Object[] expandWildExpression(File dir, String pattern) {
	String prefix = pattern.substring(0, pattern.lastIndexOf('/') + 1);
	StringBuilder regex = new StringBuilder();
	for (char c : pattern.substring(prefix.length()).toCharArray()) {
	    if (c == '*') {
		regex.append(".*");
	    } else if (c == '?') {
		regex.append('.');
	    } else {
		// Each literal character is quoted so that '.' and other regex characters match only
		// themselves.
		regex.append(Pattern.quote(String.valueOf(c)));
	    }
	}
	Pattern p = Pattern.compile(regex.toString());
	ArrayList<String> found = new ArrayList<String>();
	// list() returns null when the prefix is not a readable directory, which yields an empty
	// result.
	String[] names = new File(dir, prefix).list();
	for (int i = 0; names != null && i < names.length; i++) {
	    if (p.matcher(names[i]).matches()) {
		// Results keep the prefix, and their order is whatever File.list returns.
		found.add(prefix + names[i]);
	    }
	}
	return found.toArray();
    }

    /**
     * the last component of a path.
     */
    public static String getLast(String path) {
	return new File(path).getName();
    }
}
