package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

public class Rnfr extends FtpCommand {

    private FtpInfo info;

    public Rnfr(FtpInfo info) {
        super(info, "RNFR");
        this.info = info;
    }

    public int exec(String args[]) {
        return 1;
    }

}
