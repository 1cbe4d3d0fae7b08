/*
 * Answers PWD with a 257 reply that carries the current directory's path in double quotes.
 */
package net.cydelix.ftpd.command;

import net.cydelix.ftpd.FtpInfo;

/**
 * PWD (Print Working Directory) command class.
 * 
 *
 */
public class Pwd extends FtpCommand {


  private FtpInfo info;

  public Pwd(FtpInfo info) {
    super(info, "PWD");
    this.info = info;
   
  }

  public int exec(String[] param) {
    String pwd;
    print("257");
    print(" ");
    // The File is converted to a string, giving its path as stored.
    pwd = "\"" + info.getCurrentDir() + "\"";
    print(pwd);
    print(" ");
    print("is current directory");
    println();
    return SUCCESS;
  }

}
