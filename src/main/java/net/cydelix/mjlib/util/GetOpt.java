/*
 * Parses argv once, in the constructor, into a map from option name to value and a list of plain
 * arguments. After that, flag, getValue and getArgs only read those results. Options not named in
 * shortopts or longopts are still stored, with no value. A lone "-" counts as a plain argument.
 */
package net.cydelix.mjlib.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * コマンドラインオプションの解析
 *
 * short options are letters, a letter followed by ':' takes a value
 * ("-p 2121", "-p2121", grouped as "-la"); long options are comma
 * separated names, a name followed by ':' takes a value ("--port 2121").
 */
public class GetOpt {
    /**
     * A key present with a null value means the option was given without a value.
     */
    private HashMap<String, String> options = new HashMap<String, String>();

    private ArrayList<String> args = new ArrayList<String>();

    public GetOpt(String shortopts, String longopts, String[] argv) {
	this(shortopts, longopts, argv, 0);
    }

    public GetOpt(String shortopts, String longopts, String[] argv, int start) {
	for (int i = start; i < argv.length; i++) {
	    String arg = argv[i];
	    if (arg.startsWith("--")) {
		String name = arg.substring(2);
		String value = null;
		// Wrapping in commas matches whole names only. With "port:,help", "port" finds ",port:,"
		// but "help" does not, so --help stores null and leaves the next argument alone.
		if (("," + longopts + ",").indexOf("," + name + ":,") >= 0
		    && i + 1 < argv.length) {
		    value = argv[++i];
		}
		options.put(name, value);
	    } else if (arg.startsWith("-") && arg.length() > 1) {
		for (int j = 1; j < arg.length(); j++) {
		    String name = arg.substring(j, j + 1);
		    String value = null;
		    // "p:" inside "lap:" marks p as taking a value, while l and a stay flags.
		    if (shortopts.indexOf(name + ":") >= 0) {
			// 値は残りの文字列か次の引数
			if (j + 1 < arg.length()) {
			    value = arg.substring(j + 1);
			} else if (i + 1 < argv.length) {
			    value = argv[++i];
			}
			options.put(name, value);
			// The value used up the rest of this argument, so no later letters in it are read as
			// options.
			break;
		    }
		    options.put(name, value);
		}
	    } else {
		args.add(arg);
	    }
	}
    }

    public boolean flag(String name) {
	return options.containsKey(name);
    }

    /**
     * Throws both when the option is absent and when it was given without a value, because the map
     * returns null for both.
     */
    public String getValue(String name) throws GetOptException {
	String value = options.get(name);
	if (value == null) {
	    throw new GetOptException("no value of option " + name);
	}
	return value;
    }

    public String[] getArgs() {
	return args.toArray(new String[args.size()]);
    }
}
