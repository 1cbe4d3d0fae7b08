package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 * ACCT Accounting implementation class.
 * 
 * This implementation just let you know just it is implemented or not.
 * Normally, stubbed.
 * 
 *
 */
public class Acct extends FtpCommand {

  private final String name = "ACCT";
  private FtpInfo info;

  public Acct(FtpInfo info) {
    super(info, "ACCT");
    this.info = info;
    

  }

  /**
   * Any account argument is accepted and ignored; the reply is always 200 and the literal 1 equals
   * SUCCESS.
   */
  public int exec(String account[]) {
  
    println("200 ACCT command successful.");
    return 1;
  }

}
