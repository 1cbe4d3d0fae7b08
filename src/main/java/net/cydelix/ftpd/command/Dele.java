package net.cydelix.ftpd.command;

import java.io.File;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

/**
 *<pre>
   DELE (DELE)

      This command causes the file specified in the pathname to be
      deleted at the server site.  If an extra level of protection is
      desired (such as the query, "Do you really wish to delete?"), it
      should be provided by the user-FTP process.

    Connection:
        25, 30

    Success Responses:
        250

        450, 550

    Failure Responses:
        500, 501, 502, 421, 530, 550

    Command Syntax:
                <command> ::= "DELE" <SP> <pathname> <CRLF>
</pre>
 * 
 * DELE (DELE) implementation class.
 * 
 *
 */
public class Dele extends FtpCommand {

  private FtpInfo info;

  public Dele(FtpInfo info) {
    super(info, "DELE");
    this.info = info;

  }

  public int exec(String args[]) {

    /**
     * If wild card spesified , IA tries to delete
     * all files as expanded order spesified.
     * But on wild card case, IA cannot distinguish 
     * directory and file.
     */
    int result = FAIL;
    String filename = FileName.getLongFileName(args, 1);
    File f = info.getFile(filename);
    // A name without wildcards is deleted as a single file; otherwise the pattern is expanded
    // against the current directory and every match is tried.
    if (FileName.isRegularFileName(f.getAbsolutePath())) {
      result = delete(f);
    } else {
      result = deleteAllFile(FileName.expandWildExpression(info.getCurrentDir(), info.getPathName(filename)));
    }
    if (result == SUCCESS) {
      println("250 DELE command successful.");
    } else {
      println("550 no such file or directory.");
    }
    return result;
  }

  /**
   * Tries every entry even after a failure and reports FAIL if any deletion failed. Entries
   * starting with a dot are skipped and do not count as failures. An empty match list gives
   * SUCCESS, so the client sees 250.
   */
  private int deleteAllFile(Object[] obj) {
    int result = SUCCESS;
    for (int i = 0; i < obj.length; i++) {
      if (((String) obj[i]).charAt(0) != '.' && delete(info.getFile((String) obj[i])) != SUCCESS) {
        result = FAIL;
      }
    }
    return result;
  }

  /**
   * A missing file, a refused delete (File.delete also returns false for a non-empty directory) or
   * a SecurityException all map to FAIL; the caller sends the reply.
   */
  private int delete(File f) {
    if (f.exists() == false) {
      return FAIL;
    }
    try {
      if (!f.delete()) {
        return FAIL;
      }
    } catch (SecurityException se) {
      System.out.println("Dele: permission denied of accessing to backup");
      return FAIL;
    }

    return SUCCESS;

  }

}
