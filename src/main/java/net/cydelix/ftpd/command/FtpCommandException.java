/*
 * Checked exception that passes a message, a cause or nothing to Exception.
 */
package net.cydelix.ftpd.command;

public class FtpCommandException extends Exception {
  
  public FtpCommandException(String str) {
    super(str);
  }

  public FtpCommandException() {
    super();
  }

  public FtpCommandException(Throwable t) {
    super(t);
  }

}
