package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 *<pre>
   HELP

      This command shall cause the server to send helpful information
      regarding its implementation status over the control connection
      to the user.  The command may take an argument (e.g., any command
      name) and return more specific information as a response.  The
      reply is type 211 or 214.  It is suggested that HELP be allowed
      before entering a USER command. The server may use this reply to
      specify site-dependent parameters, e.g., in response to HELP
      SITE.
   Connection:

      Success Responses:

      Failure Responses:

   Command Syntax:
</pre>
 * When this command is issued, IA sends a command list
 * which is supported .
 * 
 *
 */
public class Help extends FtpCommand {

  private FtpInfo info;

  public Help(FtpInfo info) {
    super(info, "HELP");
    this.info = info;
  }

  public int exec(String[] args) {
    // The 214- prefix opens a multi-line reply, and the final line starting with "214 " closes it.
    // The \n in the heading adds one more line break before CRLF. Names follow the order info
    // returns them, one per line.
    print("214- ");
    println("The following commands recogniezed\n");
    for (int i = 0; i < info.getCmdsSize(); i++) {
      println(info.getCommand(i).getName());
    }
    println("214 Direct comments ftpadmin@mail.example");
    return SUCCESS;
  }

}
