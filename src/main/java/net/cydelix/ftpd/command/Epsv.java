package net.cydelix.ftpd.command;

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
    println("229 Entering Extended Passive Mode (|||" + info.getDataPort() + "|)");
    return SUCCESS;
  }

}
