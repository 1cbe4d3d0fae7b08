package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 *<pre>
   APPE (APPEnd)

      This command causes the server-DTP to accept the data
      transferred via the data connection and to store the data as a
      file at the server site.  If the file specified in the pathname
      exists at the server site, then the data shall be appended to that
      file; otherwise the file specified in the pathname shall be
      created at the server site.  The APPE command is identical with
      STOR except that the I/O States transition from R1 to I1 will
      require that a file be created if the file does not in fact
      exist.

    Connection:
        25, 30

    Success Responses:
        125, 150

       (110) 250

    Failure Responses:
       421, 425, 426, 450, 451, 452, 500, 501, 502, 530, 532, 550

    Command Syntax:
              <command> ::= "APPE" <SP> <pathname> <CRLF>
</pre>
 * 
 * APPE (APPEnd) implementation class.
 * 
 *
 */
public class Appe extends Stor {

  private FtpInfo info;

  public Appe(FtpInfo info) {
    // Passes APPE as the command name up the chain, so the name used in replies and registration
    // is APPE, not STOR.
    super(info, "APPE");
    this.info = info;

  }

  public int exec(String args[]) {
    // All work, including the replies, is left to the inherited store method; this class adds only
    // the command name and the true flag.
    return store(args, true);
  }

}
