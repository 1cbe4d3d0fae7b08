/*
 * Acknowledges TYPE by echoing the first argument in a 200 reply; the type is neither checked nor
 * stored, and a missing argument gets 501.
 */
package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

public class Type extends FtpCommand {

    @SuppressWarnings("unused")
    private FtpInfo info;

    public Type(FtpInfo info) {
        super(info, "TYPE");
        this.info = info;
    }

    public int exec(String args[]) {
        if (args.length < 2) {
            println("501 Syntax Error. TYPE type");
            return 2;
        }
        println("200 Type set to " + args[1]);
        return 1;
    }

}
