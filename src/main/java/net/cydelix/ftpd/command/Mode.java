package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 * MODE (Transfer Mode) implementation class.
 * The command is accepted without changing anything.
 *
 */
public class Mode extends FtpCommand {

  private FtpInfo info;

  public Mode(FtpInfo info) {
    super(info, "MODE");
    this.info = info;

  }

  /**
   * Any mode argument gets 200; transfer behaviour never changes.
   */
  public int exec(String args[]) {
    println("200 MODE command successful.");
    return SUCCESS;
  }

}
