/*
 * Serves one client's FTP control connection on its own thread. The constructor builds one object
 * per supported command, passing each the shared FtpInfo whose registered command list exec later
 * searches, and stores the control socket's streams in that FtpInfo. run sends the greeting, then
 * reads lines, splits each into space-separated tokens and hands them to exec, which matches the
 * first token against the registered command names. When the loop ends, because the flag was
 * cleared or the stream failed, run closes the streams and calls info.disolve so the server frees
 * this session's user slot.
 */
package net.cydelix.ftpd;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import net.cydelix.ftpd.command.FtpCommand;

/**
 * コントロールコネクションを受け持つスレッドクラス
 *
 */
public class CommandAccessor extends Thread {
    /**
     * Line terminator appended to every reply by packetSendln.
     */
    private final String CRLF = "\r\n";

    private DataOutputStream out;
    private InputStream in;
    private Calendar calendar;

    // 外部からやってくる情報
    private FtpInfo info;

    /**
     * Case-sensitive and unanchored inside the token, so "ABOR" and also "XABORT" both match.
     */
    Pattern CONNECTION_ABORT = Pattern.compile(".*ABOR.*");

    public CommandAccessor(FtpInfo info) throws Exception {
	this.info = info;

	// Runs before the streams below are stored, so while these command objects are being built
	// info.getCtrlOutputStream() still returns null.
	init();

	try {
	    this.out = 
		new DataOutputStream(info.getCtrlSocket().getOutputStream());
	    this.in = info.getCtrlSocket().getInputStream();
	} catch (IOException e) {
	    // Within this class the name Exception means the nested subclass of FtpdException, which
	    // FtpServer catches to refuse the client and release its user slot.
	    throw new Exception(this, "cannot open controll socket.");
	}
	// Command objects reach the same control connection through info, so their replies share this
	// stream with packetSend.
	info.setCtrlOutputStream(out);
	info.setCtrlInputStream(in);

	this.calendar = new GregorianCalendar();
    }

    // ここに登録処理
    private void init() {
	new net.cydelix.ftpd.command.Cdup(this.info);
	new net.cydelix.ftpd.command.Cwd(this.info);
	new net.cydelix.ftpd.command.Dele(this.info);
	new net.cydelix.ftpd.command.Help(this.info);
	new net.cydelix.ftpd.command.List(this.info);
	new net.cydelix.ftpd.command.Mkd(this.info);
	new net.cydelix.ftpd.command.Mode(this.info);
	new net.cydelix.ftpd.command.Nlst(this.info);
	new net.cydelix.ftpd.command.Noop(this.info);
	new net.cydelix.ftpd.command.Pass(this.info);
	new net.cydelix.ftpd.command.Pasv(this.info);
	new net.cydelix.ftpd.command.Port(this.info);
	new net.cydelix.ftpd.command.Pwd(this.info);
	new net.cydelix.ftpd.command.Quit(this.info);
	new net.cydelix.ftpd.command.Retr(this.info);
	new net.cydelix.ftpd.command.Rmd(this.info);
	new net.cydelix.ftpd.command.Stor(this.info);
	new net.cydelix.ftpd.command.Syst(this.info);
	new net.cydelix.ftpd.command.Type(this.info);
	new net.cydelix.ftpd.command.User(this.info);

	new net.cydelix.ftpd.command.Site(this.info);
	new net.cydelix.ftpd.command.Size(this.info);
	new net.cydelix.ftpd.command.Mdtm(this.info);

	new net.cydelix.ftpd.command.Acct(this.info);
	new net.cydelix.ftpd.command.Appe(this.info);
	new net.cydelix.ftpd.command.Eprt(this.info);
	new net.cydelix.ftpd.command.Epsv(this.info);
	new net.cydelix.ftpd.command.Rnfr(this.info);
	new net.cydelix.ftpd.command.Rnto(this.info);
	new net.cydelix.ftpd.command.Stru(this.info);
    }

    public void run() {
	try {
	    packetSendln("220 J-FTP Service ready.");
	    String inputs;
	    BufferedReader sin = 
		new BufferedReader(new InputStreamReader(in), 1024);
	    // The flag is checked only between lines, so clearing it takes effect after the current
	    // command returns.
	    while (info.isExe()) {
		// readLine returns null when the client closes the connection; inputs.trim() then throws
		// NullPointerException, which is caught below and ends the session.
		inputs = sin.readLine();
		// Splits on spaces only and collapses runs of them, e.g. "RETR  a.txt" gives ["RETR",
		// "a.txt"]; tabs stay inside tokens.
		StringTokenizer st = new StringTokenizer(inputs.trim()," ");
		String cmd[] = new String[st.countTokens()];
		// An empty or all-space line is skipped without any reply.
		if (cmd.length == 0) continue;
		int i = 0;
		while (st.hasMoreElements()) {
		    cmd[i] = st.nextToken();
		    i++;
		}
		// 確認用
		calendar.setTimeInMillis(System.currentTimeMillis());
		System.out.print(calendar.getTime().toString());
		System.out.println("ftpd: inputs " + inputs);
		exec(cmd);
	    }
	} catch (IOException e) {
	    System.out.println("ftpd.CommanAccessor: unexpected closed.");
	} catch (NullPointerException e) {
	    System.out.println("ftpd.CommanAccessor: unexpected closed.");
	}
	// Reached after a normal loop exit or either caught exception; a null stream is ignored.
	try {
	    out.close();
	    in.close();
	} catch (NullPointerException e) {
	} catch (IOException e) {
	    System.out.println("ftpd.CommandAccessor: cannot close controll socket i/o stream.");
	}
	// Must run once per session, otherwise the server's user count never drops and later clients
	// are refused.
	this.info.disolve();
    }

    /**
     * Returns 2 on abort, 1 for an unknown command, or otherwise whatever the matched command's
     * exec returns.
     */
    public int exec(String[] tokens) {
	// Connection Abort が来た場合はサービスを終了する
	if (CONNECTION_ABORT.matcher(tokens[0]).matches()) {
	    this.info.setExeFlag(false);
	    // The token is appended with no space, e.g. "421 not available this serviceABOR".
	    packetSendln("421 not available this service" + tokens[0]);
	    return 2;
	}

	// Linear search in registration order with exact, case-sensitive comparison, so "user" does
	// not match a command named "USER"; the first match wins.
	for (int i = 0; i < info.getCmdsSize(); i++) {
	    FtpCommand cmd;
	    cmd = info.getCommand(i);
	    if ((cmd.getName()).equals(tokens[0])) 
		return cmd.exec(tokens);
	}

	packetSendln("500 5.5.1 Command unrecognized: " + tokens[0]);
	return 1;
    }

    private void packetSendln(Object msg) {
	packetSend(msg.toString() + CRLF);
    }

    private void packetSend(Object msg) {
	packetSend(msg.toString());
    }

    /**
     * Uses the platform default charset; failures are only logged, so the caller carries on as if
     * the reply was sent.
     */
    private void packetSend(String msg) {
	    try {
		out.write(msg.getBytes());
		out.flush();
	    } catch (IOException e) {
		System.out.println("ftpd: cannot access controll I/0 stream");
	    } catch (NullPointerException e) {
		System.err.println("packet send error.");
	    }
    }

    public static class Exception extends FtpdException {
	private final CommandAccessor accessor;
	public Exception(CommandAccessor accessor, String msg) {
	    super(msg);
	    this.accessor = accessor;
	}
	public Exception(CommandAccessor accessor, Throwable cause) {
	    super(cause);
	    this.accessor = accessor;
	}
	public Exception(CommandAccessor accessor) {
	    this.accessor = accessor;
	}
    }
}
