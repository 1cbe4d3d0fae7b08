package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

public class Rnto extends FtpCommand {

    private FtpInfo info;

    public Rnto(FtpInfo info) {
        super(info, "RNTO");
        this.info = info;
    }

    public int exec(String args[]) {
        return 1;
    }

}
