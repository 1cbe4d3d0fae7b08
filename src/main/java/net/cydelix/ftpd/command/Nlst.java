package net.cydelix.ftpd.command;

import java.io.File;
import java.io.IOException;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;
import net.cydelix.mjlib.util.GetOpt;

/**
 *<pre>
   NLST (NLST)

      This command causes a directory listing to be sent from
      server to user site.  The pathname should specify a
      directory or other system-specific file group descriptor; a
      null argument implies the current directory.  The server
      will return a stream of names of files and no other
      information.  The data will be transferred in ASCII or
      EBCDIC type over the data connection as valid pathname strings
      separated by <CRLF> or <NL>.  (Again the user must ensure that
      the TYPE is correct.)  This command is intended to return
      information that can be used by a program to further process
      the files automatically.  For example, in the implementation
      of a "multiple get" function.ion of a "multiple get"
      function.
      The extended NLST command contains a set of options for
      provide additional information when using NLST to obtain a
      directory listing.

      The values of the options and their format are similar to
      32    those used in The "ls" command frequently used on UNIX
      33    operating systems.  Omiting any options to the DF command
      34    gives a directory listing equivalently to NLST.  The form
      35    of the NLST command is as follows:

    Connection:
        25, 30

    Success Responses:
        125, 150
        226, 250

        421, 450, 550

    Failure Responses:
        500, 501, 502, 530

    Command Syntax:
              <command> ::= "NLST" [ <SP> <pathname> ] <CRLF>
</pre>
 * 
 *
 */
public class Nlst extends FtpCommand {
  
  private FtpInfo info;
  
  public Nlst(FtpInfo info) {
    super(info, "NLST");
    this.info = info;
  }
  
  public int exec(String listcmd[]) {

    int result = SUCCESS;
    String dir = "";
    boolean option = false;
    boolean console = false;
    // Any of l, a or L hands the whole command to List, so the output matches LIST.
    GetOpt getopt = new GetOpt("laL", "", listcmd, 1);
    if (getopt.flag("l") == true) {
      option = true;
    }
    if (getopt.flag("a") == true) {
      option = true;
    }
    if (getopt.flag("L") == true) {
      option = true;
    }
    if (getopt.flag("R") == true) {
      console = true;
    }


    // The arguments left after the options form the path, starting at index 0 of that list.
    if (getopt.getArgs().length > 0) {
      dir = FileName.getLongFileName(getopt.getArgs(), 0);
    }

    /** Check parameter */
    if (option == true) {
      // List opens the data connection and sends the replies itself, so nothing below runs for
      // long listings.
      return new List(info).exec(listcmd);
    }

    try {
      openDataOutStream();
      println("150 Opening ASCII mode data connection for NLST.");
    } catch (IOException e) {
      e.printStackTrace();
      result = FAIL;
    }

    if (result == SUCCESS) {
      if (FileName.isRegularFileName(dir)) {
        result = getList(info.getFile(dir));
      } else {
        result = getListAllFile(FileName.expandWildExpression(info.getCurrentDir(), info.getPathName(dir)));
      }
    }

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
   * Sends only the last path component of each match, one per line; an empty match list gives
   * SUCCESS.
   */
  private int getListAllFile(Object[] f) {
    for (int i = 0; i < f.length; i++) {
      try {
        dataSendln(FileName.getLast((String) f[i]));
      } catch (Exception e) {
        return FAIL;
      }
    }
    return SUCCESS;
  }

  /**
   * List filenames.
   * This method writes a list of filenames for represening a file.
   */
  private int getList(File list) {

    System.out.println("file " + list.getName());
    // Unlike LIST, a missing path is a failure here and gives 550.
    if (list.exists() == false) {
      return FAIL;
    }

    if (list.isDirectory() == false) {

      dataSendln(list.getName());
    } else {

      String[] dirlist = list.list();
      if (dirlist == null) {
        return FAIL;
      }
      for (int i = 0; i < dirlist.length; i++) {

        dataSendln(dirlist[i]);
      }
    }

    // The data connection is closed here, so for a plain name the 226 reply comes after the close.
    // The later close in exec does nothing because the fields were already cleared.
    try {
      closeDataOutStream();
    } catch (IOException ioe) {
      return FAIL;
    }
    return SUCCESS;
  }

}
