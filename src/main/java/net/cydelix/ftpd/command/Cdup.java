package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 *<pre>
   CDUP (Change To Parent Directory)

   This command is a special case of CWD, and is included to
   simplify the implementation of programs for transferring directory
   trees between operating systems having different syntaxes for
   naming the parent directory.  The reply codes which are likely to
   be received when using this command are shown below.

      Connection:
          25, 30

      Success Responses:
              200
         (110) 250

      Failure Responses:
         500, 501, 502, 421, 530, 550

   Command Syntax:
                <command> ::= "CDUP" <CRLF>
</pre>
 * 
 * CDUP (Change To Parent Directory) implementation class.
 * 
 *
 */
public class Cdup extends FtpCommand {
  
  private FtpInfo info;
  
  public Cdup(FtpInfo info) {
    super(info, "CDUP");
    this.info = info;
  }
  
  public int exec(String[] args) {
    // The parent is taken from getFile with "..", with no existence check, and the reply reuses
    // the CWD text, so CDUP always answers 250.
    info.setCurrentDir(info.getFile(".."));
    println("250 CWD command successful.");
    return SUCCESS;
  }

}
