package net.cydelix.ftpd.command;

import java.io.IOException;

import net.cydelix.ftpd.FtpInfo;

/**
 *<pre>
 EPSV
              ftp> epsv
      ==> EPSV
      229 Entering Extended Passive Mode (|||38748|)
</pre>
 * 
 * A class interface representing FTP command EPSV.
 * 
 *
 */
public class Epsv extends FtpCommand {
  
  private FtpInfo info;

  public Epsv(FtpInfo info) {
    super(info, "EPSV");
    this.info = info;

  }

  public int exec(String args[]) {
    try {
      listen();
    } catch (IOException e) {
      System.out.println(e);
      println("550 cannot open data connection.");
      return FAIL;
    }
    // The mode switches only after listen succeeded, so a failed listen leaves the previous data
    // mode in place.
    info.setDataConnectionMode(FtpInfo.PASSIVMODE);
    // Only the port is sent; the empty address fields mean the client reuses the control
    // connection's host.
    println("229 Entering Extended Passive Mode (|||" + info.getDataPort() + "|)");
    return SUCCESS;
  }

}
