/*
 * Accepts any STRU request with a 200 reply, whatever its arguments, without reading or storing
 * them.
 */
package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

public class Stru extends FtpCommand {

    @SuppressWarnings("unused")
    private FtpInfo info;

    public Stru(FtpInfo info) {
        super(info, "STRU");
        this.info = info;
    }

    public int exec(String args[]) {
        println("200 STRU command successful.");
        return 1;
    }

}
