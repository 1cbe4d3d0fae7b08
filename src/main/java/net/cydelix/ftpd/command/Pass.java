package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 *<pre>
   PASSWORD (PASS)

      The argument field is a Telnet string specifying the user's
      password.  This command must be immediately preceded by the
      user name command, and, for some sites, completes the user's
      identification for access control.  Since password
      information is quite sensitive, it is desirable in general
      to "mask" it or suppress typeout.  It appears that the
      server has no foolproof way to achieve this.  It is
      therefore the responsibility of the user-FTP process to hide
      the sensitive password information.
   Connection:
        25, 30

    Success Responses:
        230
        202

        230, 202, 332

    Failure Responses:
        421, 500, 501, 502, 503, 530

    Command Syntax:
              <command> ::= "PASS" <SP> <password> <CRLF>
</pre>
 * 
 * PASS (PASSWORD) impolementation class.
 * 
 *
 */
public class Pass extends FtpCommand {
  
  
  private FtpInfo info;
  
  public Pass(FtpInfo info) {
    super(info, "PASS");
    this.info = info;
    
  }
  
  /**
   * The argument is never read. 230- opens a multi-line reply and the line starting with "230 "
   * ends it.
   */
  public int exec(String args[]) {
    
    // ToDo Account Authentication  

    println("230- User " + info.getUserName() + " logged in.");
    println("230 Welcomt to Flat 7 ftp interface.");
    return SUCCESS;
  }

}
