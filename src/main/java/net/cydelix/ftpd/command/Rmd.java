/*
 * Removes one directory, or every match of a wildcard pattern, and replies 250 when all removals
 * succeed or 550 otherwise. exec picks the path by whether the name is plain. Both paths end in
 * deldir, which reports 1 for success and 2 for failure.
 */
package net.cydelix.ftpd.command;

import java.io.File;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

public class Rmd extends FtpCommand {

    private FtpInfo info;

    public Rmd(FtpInfo info) {
        super(info, "RMD");
        this.info = info;
    }

    public int exec(String args[]) {
        File path;
        String filename;
        int retmes = 2;

        filename = FileName.getLongFileName(args, 1);
        if (FileName.isRegularFileName(filename)) {
            path = info.getFile(filename);
            retmes = deldir(path);
        } else {
            Object f[];
            f = FileName.expandWildExpression(info.getCurrentDir(), info.getPathName(filename));
            retmes = deldirAll(f);
        }
        if (retmes == 1) {
            println("250 RMD command successful.");
        } else {
            println("550 no such directory or access denied.");
        }
        return retmes;
    }

    private int deldirAll(Object list[]) {
        int retmes = 1;
        for (int i = 0;i < list.length;i++) {
            // Names starting with a dot are skipped, not counted as failures; any other failed
            // deletion sets the result to 2, but the loop keeps trying the rest.
            if (((String)list[i]).charAt(0) != '.' && deldir(info.getFile((String)list[i])) != 1) {
                retmes = 2;
            }
        }
        return retmes;
    }

    private int deldir(File dir) {
        try {
            if (!dir.delete()) {
                return 2;
            }
        } catch (SecurityException e) {
            return 2;
        }
        return 1;
    }

}
