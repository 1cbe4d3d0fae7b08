/*
 * Runs the FTP daemon: main reads command-line options into the fields, then calls run on the main
 * thread. session binds the listening port and accepts clients forever, admitting at most maxUser
 * at once by counting them in usercount. Each admitted client gets a fresh FtpInfo and a
 * CommandAccessor thread, and that session calls disolve through FtpInfo when it ends to free its
 * slot. Clients over the limit, or whose accessor cannot be built, receive a 401 reply and are
 * closed.
 */
package net.cydelix.ftpd;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import net.cydelix.mjlib.util.GetOpt;
import net.cydelix.mjlib.util.GetOptException;

/**
 * ftpサーバの本体
 *
 */

public class FtpServer implements Runnable {
    private String name = "localhost";

    private int port = 21;

    private int maxUser = 1;

    /**
     * Incremented on the accept-loop thread and decremented through disolve from each session
     * thread.
     */
    private int usercount = 0;

    private final String CRLF = "\r\n";

    private File rootdir = new File("/");

    private static String version = "0.1";

    // thread interface
    public void run() {
	// ここにセッションの実装
	session(name,port);
    }

    /**
     * Retries accept after every IOException, logging each failure, and returns only once a client
     * is connected.
     */
    private Socket waitClientRequest(ServerSocket ss) {
	Socket s = null;
	while (true) {
	    try {
		s = ss.accept();
		break;
	    } catch (IOException e) {
		System.out.println("ftpd: cannot accept client request.");
		System.out.println("      If this error occured repeatly, restart this daemon.");
	    }
	}
	return s;
    }

    private void session(final String host, final int port) {
	ServerSocket ss;
	Socket s = null;
	try {
	    // A bind failure ends the process with status 0.
	    ss = new ServerSocket(port);
	} catch (IOException e) {
	    System.err.println("ftpd: success of binding on "+port+" failure");
	    System.exit(0);
	    return;
	}
	System.err.println("ftpd: success of binding on "+port+" success");
	while (true) {
	    if ((s = waitClientRequest(ss)) == null) continue;

	    // ユーザカウント数より多い場合は接続を拒否する
	    if (usercount < maxUser) {
		usercount++;
	    } else {
		connectionDenied(s);
		continue;
	    }

	    // 内部情報化
	    // 内部的にセッションごとの情報を整理してCommandAccessorに渡す
	    final FtpInfo info = new FtpInfo(this, host, s, rootdir);

	    // コントロールコネクションフェイズ
	    CommandAccessor sh = null;
	    try {
		sh = new CommandAccessor(info);
		System.out.println("ftpd: connected to " + s);
	    } catch (CommandAccessor.Exception e) {
		System.out.println("ftpd: cannot initialized command accessor.");
		// 拒否する
		connectionDenied(s);
		// Undoes the increment above, since no accessor thread exists to call disolve.
		usercount--;
		continue;
	    }
	    // The accessor thread handles the client while this loop goes back to accept.
	    sh.start();
	}
    }

    /**
     * The finally block closes the socket on every path, including write failures.
     */
    private void connectionDenied(Socket s) {
	DataOutputStream o = null;
	try {
	    o =  new DataOutputStream(s.getOutputStream());
	    o.write(("401 user connection is over, please retry later." + CRLF)
		    .getBytes());
	    o.flush();
	} catch (IOException e) {
	    System.out.println("ftpd: cannot accept client request.");
	    System.out.println("      If this error occured repeatly, restart this daemon.");
	    return;
	} catch (NullPointerException e) {
	    return;
	} finally {
	    try { s.close(); s = null; } catch (IOException ee) {
	    } catch (NullPointerException eee) {}
	}
    }

    // スレッド代表からのクローズ通知
    public synchronized void disolve() {
	System.out.println("ftpd: user counting disolve.");
	usercount--;
    }

    public void setPort(int port) {
	this.port = port;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setMaxUser(int max) {
	maxUser = max;
    }

    public void setRootDirectory(File dir) {
	rootdir = dir;
    }

    private static void printversion() {
	System.out.println("Java Simple FtpServer Version " + version);
    }

    private static void printhelp() {
	printversion();
	System.out.println(" -p,--port  binding port number. 21 is used in default.");
	System.out.println(" --host     local host name. return value of system is used in default.");
	System.out.println(" --maxuser  user number allowed access. only one user is allowed in default");
	System.out.println(" --root     set root directory of ftp server");
    }

    public static void main(String[] args) {
	FtpServer fs = new FtpServer();
	// Short options h and p, with p taking a value; long options host, port, maxuser and root take
	// values, help does not.
	GetOpt opt = new GetOpt("hp:",
				"host:,port:,maxuser:,root:,help", args);
	if (opt.flag("help") || opt.flag("h")) {
	    printhelp();
	    System.exit(0);
	}
	// When both -p and --port are given, only -p is used.
	if (opt.flag("p")) {
	    try {
		// Integer.decode also accepts hex such as "0x15" and octal with a leading zero, so "021"
		// means port 17.
		fs.setPort(Integer.decode(opt.getValue("p")).intValue());
	    } catch (GetOptException e) {
		usage();
	    }
	} else if (opt.flag("port")) {
	    try {
		fs.setPort(Integer.decode(opt.getValue("port")).intValue());
	    } catch (GetOptException e) {
		usage();
	    }
	}

	if (opt.flag("host")) {
	    try {
		fs.setName(opt.getValue("host"));
	    } catch (GetOptException e) {
		usage();
	    }
	}

	if (opt.flag("maxuser")) {
	    try {
		fs.setMaxUser(Integer.decode(opt.getValue("maxuser")).intValue());
	    } catch (GetOptException e) {
		usage();
	    }
	}

	if (opt.flag("root")) {
	    try {
		File dir = new File(opt.getValue("root"));
		// An invalid directory is only reported; the root stays at its current value, "/" by
		// default.
		if (dir.exists() && dir.isDirectory()) {
		    fs.setRootDirectory(dir);
		} else {
		    System.err.println("Invalid Root Directory "+dir.getName());
		}
	    } catch (GetOptException e) {
		usage();
	    }
	}

	printversion();
	// Runs the accept loop on the main thread, so main does not return after this.
	fs.run();
    }

    private static void usage() {
	// Exits with status 0 without printing anything.
	System.exit(0);
    }
}
