/*
 * Holds the per-session state shared by CommandAccessor and the command objects: control socket
 * and streams, registered commands, the run flag, data-connection mode, port and listening socket,
 * current and root directories, user name, rename source and transfer type. The constructor
 * resolves the server host name and exits the whole process if it cannot. getFile and getPathName
 * map client-supplied names to files under the root directory.
 */
package net.cydelix.ftpd;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import net.cydelix.ftpd.command.FtpCommand;

/**
 * ネットワーク情報をCommnadAccessorに通達する
 *
 */

public class FtpInfo {
    private String name;			// サーバ名
    private InetAddress iaddr;			// インターネットアドレス
    private InetAddress clientAddr;		// クライアントアドレス
    private Socket ctrlSocket;			// コントロールソケット
    private Vector cmds;			// 登録されたFTPコマンド

    private ServerSocket serverSocket; // データコネクション用サーバソケット
    private int dataPort;	// データコネクション用ポート

    private boolean exeFlag;    // 終了フラグ

    // CommandAccessorのスレッド内アクセス用出力ストリーム
    private DataOutputStream ctrlOut;
    private InputStream ctrlIn;

    private FtpServer server;

    /**
     * Replaced by the root directory in the constructor.
     */
    private File cwd = new File("/"); // カレントディレクトリ
    private File rootdir;		// ルートディレクトリ

    // ユーザ名
    private String userName = "";

    // RNFRで指定されたファイル
    private File renameFrom;

    /**
     * Transfer type before any change through setType.
     */
    private String type = "BINARY";


    public FtpInfo(FtpServer server, String name, Socket ctrlSocket, File rootdir) {
	this.server = server;
	this.exeFlag = true;
	this.name = name;
	this.ctrlSocket = ctrlSocket;
	// Starts as the control connection's peer; setClientAddrByName can replace it.
	this.clientAddr = ctrlSocket.getInetAddress();
	this.cwd = rootdir;
	this.rootdir = rootdir;
	this.cmds = new Vector();

	try {
	    this.iaddr = InetAddress.getByName(name);
	} catch (UnknownHostException e) {
	    System.out.println(e);
	    // Ends the entire JVM, every session included, not only this client.
	    System.exit(1);
	}
    }

    public String getName() { return name; }
    /**
     * Forwards to the server, which decrements its user count.
     */
    public void disolve() { server.disolve(); }

    public InetAddress getClientAddr() {
	return clientAddr;
    }

    public void setClientAddrByName(String name) throws UnknownHostException {
	clientAddr = InetAddress.getByName(name);
    }

    /**
     * Commands are kept in registration order; getCommand takes an index from 0 to getCmdsSize()
     * minus one.
     */
    public void regist(FtpCommand cmd) {
	cmds.add(cmd);
    }

    public int getCmdsSize() {
	return cmds.size();
    }

    public FtpCommand getCommand(int n) {
	return (FtpCommand)cmds.get(n);
    }

    public boolean isExe() {
	return exeFlag;
    }

    public void setExeFlag(boolean flag) {
	exeFlag = flag;
    }

    public byte[] getServerAddr() {
	// Raw address bytes, four for an IPv4 address.
	return iaddr.getAddress();
    }

    public String getServerIPAddr() {
	return iaddr.getHostAddress();
    }

    public Socket getCtrlSocket() {
	return ctrlSocket;
    }

    /**
     * Values for dataConnectionMode; the field is 0, matching neither, until setDataConnectionMode
     * is called.
     */
    public static final int PASSIVMODE = 1;
    public static final int ACTIVEMODE = 2;

    private int dataConnectionMode;
    public int getDataConnectionMode() { return dataConnectionMode; }
    public void setDataConnectionMode(int mode) { 
	dataConnectionMode = mode;
    }





    public ServerSocket getDataConnectionServerSocket() {
	return serverSocket;
    }
    public int getDataPort() {
	return dataPort;
    }

    public void setDataPort(int port) {
	this.dataPort = port;
    }

    public int openDataConnectionServerSocket() throws IOException {
	// Port 0 lets the system pick a free port, which is then stored in dataPort and returned.
	serverSocket = new ServerSocket(0);
	dataPort = serverSocket.getLocalPort();
	return dataPort;
    }

    /**
     * Resets the field to null, so a second call, or one with nothing open, does nothing.
     */
    public void closeDataConnectionServerSocket() throws IOException {
	if (serverSocket != null) {
	    serverSocket.close();
	    serverSocket = null;
	}
    }

    public void setCtrlOutputStream(DataOutputStream out)
    {
	ctrlOut = out;
    }

    public DataOutputStream getCtrlOutputStream()
    {
	return ctrlOut;
    }

    public void setCtrlInputStream(InputStream in)
    {
	ctrlIn = in;
    }

    public File getCurrentDir() {
	return cwd;
    }

    public void setCurrentDir(File dir) {
	cwd = dir;
    }

    // カレントディレクトリから見た名前のファイル。ルートディレクトリより上には出ない
    public File getFile(String name) {
	// Example: root /srv/ftp, cwd /srv/ftp/pub, name "../../etc" gives "/pub/../../etc",
	// normalized to "/etc", so the result is /srv/ftp/etc; dot-dot steps above "/" are dropped by
	// normalize.
	Path root = rootdir.toPath().toAbsolutePath().normalize();
	Path path = Paths.get("/", root.relativize(cwd.toPath().toAbsolutePath().normalize()).toString(), name).normalize();
	return root.resolve(path.toString().substring(1)).toFile();
    }

    // getFile()のファイルをカレントディレクトリから指す名前 (ワイルドカード用)
    public String getPathName(String name) {
	// Example: cwd /srv/ftp/pub with name ".." resolves to /srv/ftp and returns ".."; name
	// "a/b.txt" returns "a/b.txt".
	return cwd.toPath().toAbsolutePath().normalize().relativize(getFile(name).toPath()).toString();
    }

    // ユーザ名
    public String getUserName() {
	return userName;
    }
    public void setUserName(String name) {
	userName = name;
    }
    /**
     * Null until set.
     */
    public File getRenameFrom() {
	return renameFrom;
    }
    public void setRenameFrom(File file) {
	renameFrom = file;
    }

    // 転送タイプ
    public String getType() {
	return type;
    }

    public void setType(String type) {
	this.type = type;
    }
}
