package net.cydelix.ftpd.command;

import java.io.File;
import java.io.IOException;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;
import net.cydelix.mjlib.net.HttpUtil;

/**
 *<pre>
   LIST

      This command causes a list to be sent from the server to the
      passive DTP.  If the pathname specifies a directory or other
      group of files, the server should transfer a list of files
      in the specified directory.  If the pathname specifies a
      file then the server should send current information on the
      file.  A null argument implies the user's current working or
      default directory.  The data transfer is over the data
      connection in type ASCII or type EBCDIC.  (The user must ensure
      that the TYPE is appropriately ASCII or EBCDIC).  Since the
      information on a file may vary widely from system to system,
      this information may be hard to use automatically in a program,
      but may be quite useful to a human user.

      If LIST command have any other arguments , such as -al .
        IA ignore it.IA EXPANDS WILD CARD.

    Connection:
        25, 30

    Success Responses:
        125, 150
        226, 250

        421, 425, 426, 450, 451

    Failure Responses:
        500, 501, 502, 530

    Command Syntax:
                <command> ::= "LIST" [<SP> <pathname>] <CRLF>
</pre>
 * 
 * A class interface representing FTP command LIST.
 * 
 *
 */
public class List extends FtpCommand {

  private FtpInfo info;

  public List(FtpInfo info) {
    super(info, "LIST");
    this.info = info;

  }

  public int exec(String listcmd[]) {

    File listdir = info.getCurrentDir();
    int result = SUCCESS;

    // Stays empty when every argument is an option; listdir then stays the current directory.
    String dir = "";
    /** Check parameter */
    for (int i = 1; i < listcmd.length; i++) {
      if (listcmd[i].charAt(0) == '-') {
        String option = listcmd[i];
      } else {
        dir = FileName.getLongFileName(listcmd, i);
        listdir = info.getFile(dir);
        break;
      }
    }

    try {
      // The 150 reply follows only a successful open; if the open fails, no 150 is sent and the
      // final reply is 550.
      openDataOutStream();
      println("150 Opening ASCII mode data connection for LIST.");
    } catch (IOException e) {
      e.printStackTrace();
      result = FAIL;
    }

    if (result == SUCCESS) {
      // A name without wildcards is listed through listdir; a pattern is expanded against the
      // current directory and each match gets one line.
      if (FileName.isRegularFileName(dir)) {
        result = getList(listdir);
      } else {
        result = getListAllFile(FileName.expandWildExpression(info.getCurrentDir(), info.getPathName(dir)));
      }
    }

    // The final reply is sent before the data connection is closed.
    try {
      if (result == SUCCESS) {
        println("226 Transfer complete.");
      } else {
        println("550  file not found.");
      }
    } catch (Exception e) {
      return FAIL;
    }
    try {
      closeDataOutStream();
    } catch (IOException e) {
      System.out.println(e);
      return FAIL;
    }
    return result;
  }

  /**
   * Stops at the first entry that throws and reports FAIL; lines already sent stay sent. An empty
   * match list gives SUCCESS with no lines.
   */
  private int getListAllFile(Object[] f) {
    for (int i = 0; i < f.length; i++) {
      try {
        dataSendln(printFileInfo(info.getFile((String) f[i])));
      } catch (Exception e) {
        return FAIL;
      }
    }
    return SUCCESS;
  }

  /**
   * List file information .
   * This method writes a list of information or represening a file.
   */
  private int getList(File list) {

    // A missing path lists nothing and still counts as success, so the client gets 226 and an
    // empty listing.
    if (list.exists() == false) {
      return SUCCESS;
    }

    if (list.isDirectory() == false) {
      try {
        dataSendln(printFileInfo(list));
      } catch (Exception e) {
        return FAIL;
      }
      return SUCCESS;
    }

    // File.list returns null when the directory cannot be read; that maps to FAIL.
    String[] dirlist = list.list();
    if (dirlist == null) {
      return FAIL;
    }
    // ls-style header, for example "total 3" for three entries.
    dataSend("total ");
    dataSend(Integer.toString(dirlist.length));
    dataSendln();

    /** This implementation has protection problem.
     * File Permission
     * root ....   18 Jan 21 2001 linux-kernel-2.4.3.tar.bz2
     * owner = root permission = rw-------
     *
     * dirlist is any namelist.
     * (ex) ./realser/a.gz ../../mime.type)
     */
    for (int i = 0; i < dirlist.length; i++) {
      dataSendln(printFileInfo(new File(list, dirlist[i])));

    }
    return SUCCESS;
  }

  /**
   * Builds one ls -l style line. Permissions are fixed strings, the link count is always 1, and
   * owner and group are fixed names. Example: a 120-byte file starts "-rwxrwxrwx 1 ", then owner,
   * group and "120 ", then month, day, time and name.
   */
  private String printFileInfo(File f) {
    String line = "";
    if (f.isDirectory()) {
      line = line.concat("drwxrwxrwx").concat(" ").concat("1");
    } else {
      line = line.concat("-rwxrwxrwx").concat(" ").concat("1");
    }
    line = line.concat(" ").concat("flat7").concat(" ").concat("flat7").concat(" ").concat(Long.toString(f.length())).concat(" ");

    long date = f.lastModified();
    /** month day time */
    line = line.concat(HttpUtil.getMonth(date)).concat(" ").concat(HttpUtil.getDate(date)).concat(" ").concat(HttpUtil.getTime(date));
    line = line.concat(" ").concat(FileName.getLast(f.getName()));
    return line;
  }

}
