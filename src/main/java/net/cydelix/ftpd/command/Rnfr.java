/*
 * First half of a rename: checks that the named file or directory exists and stores it in the
 * shared FtpInfo, where Rnto later reads it as the rename source.
 */
package net.cydelix.ftpd.command;

import java.io.File;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

public class Rnfr extends FtpCommand {

    private FtpInfo info;

    public Rnfr(FtpInfo info) {
        super(info, "RNFR");
        this.info = info;
    }

    public int exec(String args[]) {
        File f = info.getFile(FileName.getLongFileName(args, 1));
        if (!f.exists()) {
            println("550 no such file or directory.");
            return 2;
        }
        info.setRenameFrom(f);
        println("350 File exists, ready for destination name.");
        return 1;
    }

}
