/*
 * Second half of a rename: moves the source saved by Rnfr to the named target.
 */
package net.cydelix.ftpd.command;

import java.io.File;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

public class Rnto extends FtpCommand {

    private FtpInfo info;

    public Rnto(FtpInfo info) {
        super(info, "RNTO");
        this.info = info;
    }

    public int exec(String args[]) {
        File from = info.getRenameFrom();
        File to = info.getFile(FileName.getLongFileName(args, 1));
        // The saved source is cleared before renaming, so whether the rename succeeds or fails,
        // another RNTO needs a fresh RNFR first.
        info.setRenameFrom(null);
        if (from == null || !from.renameTo(to)) {
            println("550 rename failed.");
            return 2;
        }
        println("250 RNTO command successful.");
        return 1;
    }

}
