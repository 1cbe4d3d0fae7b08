package net.cydelix.ftpd.command;

import java.io.File;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

/**
 *<pre>
   MKD (Make Directory)

      This command causes the directory specified in the pathname
      to be created as a directory (if the pathname is absolute)
      or as a subdirectory of the current working directory (if
      the pathname is relative).

    Connection:
        25, 30

    Success Responses:
        257

    Failure Responses:
       500, 501, 502, 421, 530, 550

    Command Syntax:
              <command> ::= "MKD" <SP> <pathname> <CRLF>
</pre>
 * 
 * 
 * A class representing FTP MKD (Make Directory) forn IA.
 * 
 *
 */
public class Mkd extends FtpCommand {

  private FtpInfo info;

  public Mkd(FtpInfo info) {
    super(info, "MKD");
    this.info = info;

  }

  public int exec(String args[]) {

    String parent;
    // A missing name is refused with 550 before any file-system call.
    if (args.length < 2) {
      println("550 dir name is not specified");
      return FAIL;
    }

    File dir = info.getFile(FileName.getLongFileName(args, 1));
    parent = dir.getParent();
    try {
      if (dir.isDirectory()) {
        dir.delete();
      }
      // mkdir creates only the last level; a missing parent or an entry that still exists makes it
      // return false, and the reply is 550.
      if (!dir.mkdir()) {
        println("550 \"" + args[1] + "\" cannot create directory.");
        return FAIL;
      }
    } catch (SecurityException se) {
      System.out.println("Mkd: permission denied of accessing to backup.");
      println("550 permission denied of accessing to backup.");
      return FAIL;
    }

    // The reply echoes args[1] as given, not the resolved path.
    println("257 \"" + args[1] + "\" directory created.");
    return SUCCESS;

  }

}
