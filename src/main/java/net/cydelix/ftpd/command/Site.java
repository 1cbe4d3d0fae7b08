package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

public class Site extends FtpCommand {

    private FtpInfo info;

    public Site(FtpInfo info) {
        super(info, "SITE");
        this.info = info;
    }

    public int exec(String args[]) {
        // Any subcommand with at least one argument gets a success reply. Nothing is run.
        if (args.length < 2) {
            println("501 Syntax Error. Usage: SITE command [arg]");
            return 2;
        } else {
            println("200- Access to local command.");
            println("200 Success of executeing.");
            return 1;
        }
    }

}
