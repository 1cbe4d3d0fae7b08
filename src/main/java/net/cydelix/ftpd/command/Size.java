/*
 * Replies 213 with the byte length of the named file, resolved through FtpInfo. It replies 550
 * when no name follows the command or the resolved file does not exist.
 */
package net.cydelix.ftpd.command;

import java.io.File;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

public class Size extends FtpCommand {

    private FtpInfo info;

    public Size(FtpInfo info) {
        super(info, "SIZE");
        this.info = info;
    }

    public int exec(String args[]) {
        File f;
        String dirname;

        if (args.length < 2) {
            println("550 dir name is not specified");
            return 2;
        }
        dirname = FileName.getLongFileName(args, 1);
        f = info.getFile(dirname);
        if (!f.exists()) {
            println("550 cannot find such file.");
            return 2;
        }
        println("213 " + f.length());
        return 1;
    }

}
