/*
 * Records the user name from USER in the shared FtpInfo and replies 331 asking for a password;
 * anything but exactly one argument gets 504.
 */
package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

public class User extends FtpCommand {

    private FtpInfo info;

    public User(FtpInfo info) {
        super(info, "USER");
        this.info = info;
    }

    public int exec(String args[]) {
        if (args.length != 2) {
            println("504 usage: USER name.");
            return 2;
        }
        info.setUserName(args[1]);
        println("331 Password required for " + info.getUserName() + ".");
        return 1;
    }

}
