/*
 * Parses an EPRT argument of the form |af|addr|port| and hands the address and port to the
 * inherited PORT handling, which checks the host and switches the session to active mode.
 */
package net.cydelix.ftpd.command;

import java.util.StringTokenizer;

import net.cydelix.ftpd.FtpInfo;

/**
 * A class interface representing FTP command EPRT.
 * 
 *
 */
public class Eprt extends Port {
  private FtpInfo info;

  public Eprt(FtpInfo info) {
    super(info, "EPRT");
    this.info = info;

  }

  public int exec(String args[]) {
    if (args.length < 2) {
      println("501 Syntax Error. EPRT |af|addr|port|");
      return FAIL;
    }
    // StringTokenizer skips empty fields, so "|af|addr|port|" yields three tokens: eprt[0] is the
    // family, eprt[1] the address and eprt[2] the port.
    StringTokenizer st = new StringTokenizer(args[1].trim(), "|");
    String eprt[] = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreElements()) {
      eprt[i] = st.nextToken();
      i++;
    }


    int port = Integer.parseInt(eprt[2]);
    return active(eprt[1], port);
  }

}
