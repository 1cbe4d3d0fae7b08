package net.cydelix.ftpd.command;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import net.cydelix.ftpd.FtpInfo;

/**
 *<pre>
   DATA PORT (PORT)

      The argument is a HOST-PORT specification for the data port
      to be used in data connection.  There are defaults for both
      the user and server data ports, and under normal
      circumstances this command and its reply are not needed.  If
      this command is used, the argument is the concatenation of a
      32-bit internet host address and a 16-bit TCP port address.
      This address information is broken into 8-bit fields and the
      value of each field is transmitted as a decimal number (in
      character string representation).  The fields are separated
      by commas.  A port command would be:

         PORT h1,h2,h3,h4,p1,p2

      where h1 is the high order 8 bits of the internet host
      address.

</pre>
 * 
 * PORT (DATA PORT) impolementation class.
 * 
 *
 */
public class Port extends FtpCommand {

  private FtpInfo info;
    
  public Port(FtpInfo info) {
    // PORT and EPRT share this class; the name passed in is used for registration and in the
    // replies.
    this(info, "PORT");
  }

  Port(FtpInfo info, String name) {
    super(info, name);
    this.info = info;
  }
  
  public int exec(String args[]) {
    if (args.length < 2) {
      println("501 Syntax Error. PORT h1,h2,h3,h4,p1,p2");
      return FAIL;
    }
    // Tokens 0 to 3 are the address bytes and 4 to 5 the port bytes: p1 4 and p2 1 give port
    // 4*256+1 = 1025.
    StringTokenizer st = new StringTokenizer(args[1].trim(), ",");
    String hostPort[] = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreElements()) {
      hostPort[i] = st.nextToken();
      i++;
    }


    int port = Integer.parseInt(hostPort[4]) * 256 + Integer.parseInt(hostPort[5]);
    return active(hostPort[0] + "." + hostPort[1] + "." + hostPort[2] + "." + hostPort[3], port);
  }

  /**
   * sets the client address and the data port in active mode.
   */
  int active(String host, int port) {
    // A host that cannot be resolved gets 550. An address other than the control connection's peer
    // gets 500 with the command name, for example "500 Illegal EPRT command."
    try {
      // the data connection goes only to the client of the control connection
      if (!InetAddress.getByName(host).equals(info.getCtrlSocket().getInetAddress())) {
        println("500 Illegal " + getName() + " command.");
        return FAIL;
      }
      info.setClientAddrByName(host);
    } catch (UnknownHostException uhe) {
      println("550 Unkown Host.");
      return FAIL;
    }
    // Port and mode are stored only after the host check passed, so a refused command leaves the
    // earlier settings in place.
    info.setDataPort(port);
    info.setDataConnectionMode(FtpInfo.ACTIVEMODE);
    println("200 " + getName() + " command successful.");
    return SUCCESS;
  }

}
