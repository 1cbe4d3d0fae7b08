/*
 * Handles PASV: it opens a listening data socket and tells the client where to connect. It records
 * the port and passive mode in FtpInfo, and openSocket later accepts on that socket.
 */
package net.cydelix.ftpd.command;

import java.io.IOException;

import net.cydelix.ftpd.FtpInfo;

/**
 * Pasv (Passive mode) impolementation class.
 * 
 * 
 *
 */
public class Pasv extends FtpCommand {

  private FtpInfo info;

  public Pasv(FtpInfo info) {
    super(info, "PASV");
    this.info = info;

  }

  public int exec(String args[]) {
    int port = 0;
    try {
      port = listen();
    } catch (IOException e) {
      System.out.println(e);
      println("550 cannot open data connection.");
      return FAIL;
    }

    info.setDataPort(port);
    info.setDataConnectionMode(FtpInfo.PASSIVMODE);
    print("227 Entering Passive Mode ");
    String addr = info.getServerIPAddr();
    // Splits the port into high and low bytes. For example, 38748 gives hi 151 and lo 92, because
    // 151*256+92 = 38748.
    int hi = (port >> 8) & 0x00ff;
    int lo = port & 0x00ff;
    print("(");
    // Dots become commas, so the reply reads (h1,h2,h3,h4,hi,lo).
    print(addr.replace('.', ','));
    print(",");
    print(hi);
    print(",");
    print(lo);
    print(")");
    println();
    return SUCCESS;
  }

}
