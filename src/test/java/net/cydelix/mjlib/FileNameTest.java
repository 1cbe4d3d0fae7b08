/*
 * Tests FileName with fixed inputs: joining tokens into one name, spotting wildcards, taking the
 * last path part, and expanding patterns against files made in a temporary folder.
 */
package net.cydelix.mjlib;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.cydelix.mjlib.file.FileName;

public class FileNameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesWithSpacesAndWildcards() {
	assertEquals("my file.txt", FileName.getLongFileName(new String[] { "RETR", "my", "file.txt" }, 1));
	// A start index at the end of the array gives an empty name.
	assertEquals("", FileName.getLongFileName(new String[] { "LIST" }, 1));
	// An empty name has no wildcard, so it counts as regular.
	assertTrue(FileName.isRegularFileName("a.txt") && FileName.isRegularFileName(""));
	assertFalse(FileName.isRegularFileName("*.txt") || FileName.isRegularFileName("a?"));
	assertEquals("c.txt", FileName.getLast("sub/c.txt"));
    }

    @Test
    public void expandsWildcardsInDirectory() throws Exception {
	for (String name : new String[] { "a1.txt", "a22.txt", "b.dat", "sub/c.txt", "sub/d.dat" }) {
	    File f = new File(tmp.getRoot(), name);
	    f.getParentFile().mkdirs();
	    f.createNewFile();
	}
	// '?' matches exactly one character, so a22.txt is left out.
	assertEquals(Arrays.asList("a1.txt"), expand("a?.txt"));
	assertEquals(Arrays.asList("a1.txt", "a22.txt"), expand("*.txt"));
	// A pattern with a folder part lists that folder and keeps the "sub/" prefix on each result.
	assertEquals(Arrays.asList("sub/c.txt"), expand("sub/*.txt"));
	assertEquals(Arrays.asList(), expand("*.none"));
    }

    /**
     * Sorting makes the comparison independent of the order of File.list, and the list wrapper
     * allows assertEquals.
     */
    private java.util.List<Object> expand(String pattern) {
	Object[] found = FileName.expandWildExpression(tmp.getRoot(), pattern);
	Arrays.sort(found);
	return Arrays.asList(found);
    }
}
