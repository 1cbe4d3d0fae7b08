/*
 * Tests GetOpt with grouped, attached and separate short values, long values and flags, plain
 * arguments, and the exception thrown for missing values.
 */
package net.cydelix.mjlib;

import static org.junit.Assert.*;

import org.junit.Test;

import net.cydelix.mjlib.util.GetOpt;
import net.cydelix.mjlib.util.GetOptException;

public class GetOptTest {
    @Test
    public void valuesFlagsAndArgs() throws GetOptException {
	// Start index 1 skips "NLST". "-la" sets two flags, "-p2121" takes the attached value, and
	// "--help" stays a flag because help has no ':'.
	GetOpt opt = new GetOpt("lap:", "port:,help",
				new String[] { "NLST", "-la", "my", "-p2121", "--help", "dir" }, 1);
	assertTrue(opt.flag("l") && opt.flag("a") && opt.flag("help"));
	// Only the short name p was given, so port is unset.
	assertFalse(opt.flag("port"));
	assertEquals("2121", opt.getValue("p"));
	assertArrayEquals(new String[] { "my", "dir" }, opt.getArgs());
	opt = new GetOpt("p:", "port:", new String[] { "-p", "21", "--port", "2121" });
	assertEquals("21", opt.getValue("p"));
	assertEquals("2121", opt.getValue("port"));
	assertEquals(0, opt.getArgs().length);
    }

    @Test
    public void missingValueThrows() {
	// -h takes no value, and --root is the last element, so both are set with null values and
	// getValue throws for each.
	GetOpt opt = new GetOpt("hp:", "root:", new String[] { "-h", "--root" });
	for (String name : new String[] { "h", "root" }) {
	    assertTrue(opt.flag(name));
	    try {
		opt.getValue(name);
		fail(name + " has no value");
	    } catch (GetOptException e) {
	    }
	}
    }
}
