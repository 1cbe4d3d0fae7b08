/*
 * Answers SYST with a fixed 215 reply naming a UNIX system type, ignoring arguments and session
 * state.
 */
package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

public class Syst extends FtpCommand {

    @SuppressWarnings("unused")
    private FtpInfo info;

    public Syst(FtpInfo info) {
        super(info, "SYST");
        this.info = info;
    }

    public int exec(String args[]) {
        println("215 UNIX Type: L8 Version: Flat7-200306");
        return 1;
    }

}
