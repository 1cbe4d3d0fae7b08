package net.cydelix.ftpd.command;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;
import net.cydelix.mjlib.print.PrintFormat;

/**
 *<pre>
  (File Modification Time)
   The FTP command, MODIFICATION TIME (MDTM), can be used to determine
   when a file in the server NVFS was last modified.  This command has
   existed in many FTP servers for many years, as an adjunct to the REST
   command for STREAM mode, thus is widely available.  However, where
   supported, the "modify" fact (see MLST, below) can be used to obtain
   the same information in a more consistent format.

   The syntax of the MDTM command is:

       mdtm-command = "MDTM" SP pathname CRLF
       pathname     = <a pathname in the file system supported by
                      the server>

   A client MUST NOT assume that this command is supported by a server
   just because the server supports the MLST command.  The reverse
   condition is equally unlikely to be true.

   The normal response indicates success, and contains the last
   modification date and time of the file identified by the pathname in
   the command.  MDTM MUST NOT be used to move or rename files.

   The time of the last modification is indicated in the response by a
   "213" reply.  The format of the successful response is:

       "213" SP mdtm-response CRLF

       mdtm-response =  time-val
                        ; where time-val has the syntax as
                        ; defined in [1]

   Note that due to this syntax and the level of temporal precision
   supported within the file system (FTP permits whole seconds only),
   the response is not the preferred way to represent a time value in
   human-readable form to the FTP client user.  The fractional second
   precision syntax is allowed, but should be ignored by clients in MDTM
   and MLST responses.

   The returned time SHOULD be expressed in the Coordinated Universal
   Time (UTC) [3], not the local time wherever the server happens to
   reside.  However, servers MAY use local time, rather than UTC, if
   that is all that can be supported.
</pre>
 * 
 *
 */
public class Mdtm extends FtpCommand {

	private FtpInfo info;

	public Mdtm(FtpInfo info) {
		super(info, "MDTM");
		this.info = info;
	}

	public int exec(String[] cmd) {

		// Without a path argument the reply is 550 with a usage hint.
		if (cmd.length < 2) {
			println("550 usage:MDTM filename");
			return FAIL;
		}

		// Only existence is checked, so a directory also gets its modification time.
		File file = info.getFile(FileName.getLongFileName(cmd, 1));
		if (!file.exists()) {
			println("550 " + cmd[1] + ": No such file or directory.");
			return FAIL;
		}
		long date = file.lastModified();
		// Fields are read in GMT, so the reply is in UTC whatever the server's own time zone is.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(date);
		String line = "";
		int y = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based; adding 1 gives 1 to 12.
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		// The reply is 213 followed by 14 digits, YYYYMMDDHHMMSS, each field zero-padded: month 3
		// becomes 03 and hour 9 becomes 09. Milliseconds are dropped.
		line = line.concat("213 ").concat(PrintFormat.print("%04d", y)).concat(PrintFormat.print("%02d", m)).concat(PrintFormat.print("%02d", d))
				.concat(PrintFormat.print("%02d", h)).concat(PrintFormat.print("%02d", min)).concat(PrintFormat.print("%02d", s));
		println(line);
		return SUCCESS;
	}

}
