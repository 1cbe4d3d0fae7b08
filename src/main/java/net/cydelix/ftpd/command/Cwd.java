package net.cydelix.ftpd.command;

import java.io.File;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

/**
 *<pre>
   CWD (Change Working Directory)

      This command allows the user to work with a different
      directory or dataset for file storage or retrieval without
      altering his login or accounting information.  Transfer parameters
      are similarly unchanged.  The argument is a pathname specifying a
      directory or other system dependent file group designator.

    Connection:
        25, 30

    Success Responses:
        200, 250

    Failure Responses:
        500, 501, 502, 421, 530, 550

    Command Syntax:
                <command> ::= "CWD" <SP> <pathname> <CRLF>
</pre>
 * 
 * Currently, the following cd command is supported.
 * <li>Absolute path
 * <li>Relative path
 * <li>Upperfolder(..).
 * <li>Current directory(.)
 * 
 *
 */
public class Cwd extends FtpCommand {

  private FtpInfo info;

  public Cwd(FtpInfo info) {
    super(info, "CWD");
    this.info = info;

  }

  public int exec(String args[]) {
    // The path is built from the arguments starting at index 1 and resolved by getFile, so
    // absolute, relative, "." and ".." forms all take this one route.
    File cwdir = info.getFile(FileName.getLongFileName(args, 1));

    // Only an existing directory becomes current; a missing path or a plain file leaves the
    // current directory unchanged and yields 550.
    if (cwdir.exists() && cwdir.isDirectory()) {
      info.setCurrentDir(cwdir);
      println("250 CWD command successful.");
      return SUCCESS;
    } else {
      println("550 " + args[1] + ": No such file or directory.");
      return FAIL;
    }

  }

}
