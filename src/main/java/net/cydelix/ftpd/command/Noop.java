package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 * NOOP (NO OPeration) impolementation class.
 * This implementation just let you know just it is implemented or not.
 * Normally, stubbed.
 * 
 *
 */
public class Noop extends FtpCommand {

  
  private FtpInfo info;

  public Noop(FtpInfo info) {
    super(info, "NOOP");
    this.info = info;

  }

  public int exec(String args[]) {
  
    // Leaves session state unchanged; the reply is always 200.
    println("200 NOOP command successful.");
    return SUCCESS;
  }

}
