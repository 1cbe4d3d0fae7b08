package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 *<pre>
   LOGOUT (QUIT)

      This command terminates a USER and if file transfer is not
      in progress, the server closes the control connection.  If
      file transfer is in progress, the connection will remain
      open for result response and the server will then close it.
      If the user-process is transferring files for several USERs
      but does not wish to close and then reopen connections for
      each, then the REIN command should be used instead of QUIT.

      An unexpected close on the control connection will cause
      the server to take the effective action of an abort (ABOR)
      and a logout (QUIT).
  Connection:
        25, 30

    Success Responses:
       221, 226

    Failure Responses:
       500

    Command Syntax:
              <command> ::= "QUIT" <CRLF>
</pre>
 * 
 * QUIT (LOGOUT) implementation class. 
 * 
 *
 */
public class Quit extends FtpCommand {
  
  private FtpInfo info;

  public Quit(FtpInfo info) {
    super(info, "QUIT");
    this.info = info;
    
  }
  
  public int exec(String[] param) {
    // The flag is cleared before the reply, which is still sent; QUIT returns SUCCESS, not the
    // QUIT constant.
    info.setExeFlag(false);
    println("221 Goodbye.");
    return SUCCESS;
  }

}
