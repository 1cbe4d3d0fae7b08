/*
 * Base of every FTP command object: each command implements exec and returns SUCCESS, FAIL or
 * QUIT. Construction registers the command with the shared FtpInfo. Replies go out on the control
 * connection through print/println, which write to FtpInfo's control stream. File data uses a
 * separate socket. Callers open it with openDataOutStream or openDataInStream, move bytes with
 * dataSend or dataRecv, and then call the matching close method.
 */
package net.cydelix.ftpd.command;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import net.cydelix.ftpd.FtpInfo;

/**
 * FtpCommand module.realizing command pattern.
 * This class is an abstract because a comand is implemented
 * by the feature class.
 *
 */
public abstract class FtpCommand {

	protected BufferedInputStream din;
	protected BufferedOutputStream dos;
	private Socket socket;
	public String RETVAL0_START = "1";
	public String RETVAL0_DONE = "2";
	public String RETVAL0_WAIT = "3";
	public String RETVAL0_FAIL = "4";
	public String RETVAL0_CANT = "5";
	public String RETVAL1_FORMAT = "1";
	public String RETVAL1_STATUS = "2";
	public String RETVAL1_CONNECTION = "3";
	public String RETVAL1_ACCOUNT = "4";
	public String RETVAL1_FILESYS = "5";
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	public static final int QUIT = -1;
	/**
	 * Carriage return and line feed bytes, appended to every line sent by println and dataSendln.
	 */
	private final byte crlf_b[] = { 0x0d, 0x0a };
	private final String CRLF = new String(crlf_b);
	private String name;
	private FtpInfo info;

	/**
	 * This function is used to execute a comand feature.
     */
	public abstract int exec(String args[]);

	/**
	 * close data stream for sending data to client
	 */
	protected void closeDataOutStream() throws IOException {
		// Fields are reset to null, so a second close does nothing.
		if (dos != null) {
			dos.close();
			dos = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/**
	 * open connection accoring to port and ip address information.
	 */
	protected Socket openSocket() throws IOException {
		// Active mode connects out to the client address and data port that PORT or EPRT stored.
		// Otherwise this blocks in accept on the server socket opened by listen.
		if (info.getDataConnectionMode() == FtpInfo.ACTIVEMODE) {
			socket = new Socket(info.getClientAddr(), info.getDataPort());
		} else {
			try {
				if (info.getDataConnectionServerSocket() == null) {
					throw new IOException("no data connection is set up.");
				}
				socket = info.getDataConnectionServerSocket().accept();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
		return socket;
	}

	/**
	 * open data stream for sending data to client
	 */
	protected void openDataOutStream() throws IOException {
		// The local variable shadows the field, but openSocket has already stored the socket in
		// the field, so the close methods still reach it.
		Socket socket = openSocket();
		try {
			dos = new BufferedOutputStream(new DataOutputStream(socket.getOutputStream()));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
	}

	/**
	 * close incoming stream from client.
	 */
	protected void closeDataInStream() throws IOException {
		if (din != null) {
			din.close();
			din = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
		// Only the inbound path also closes the passive listening socket. closeDataOutStream
		// leaves it open.
		if (info.getDataConnectionMode() == FtpInfo.PASSIVMODE) {
			info.closeDataConnectionServerSocket();
		}
	}

	/**
	 * open an incoming stream from client.
	 */
	protected void openDataInStream() throws IOException {

		Socket socket = openSocket();
		din = new BufferedInputStream(new DataInputStream(socket.getInputStream()));

	}

	/**
	 * Registration happens before any subclass constructor body runs.
	 */
	FtpCommand(FtpInfo info, String name) {
		this.name = name;
		this.info = info;
		info.regist(this);
	}

	public String getName() {
		return name;
	}

	/**
	 * Loops until len bytes are read or the stream ends. The count returned is below len only at
	 * end of stream. For example, with len 8, reads of 5 then 3 return 8.
	 */
	protected int dataRecv(byte[] buf, int len) throws IOException {
		int size = 0;
		while (size != len) {
			int n = din.read(buf, size, len - size);
			if (n < 0) {
				break;
			}
			if (n < len) {
				System.out.println("Read length is less than request length, and retry read rest.");
			}

			size += n;
		}
		return size;
	}

	protected int dataRecv() throws IOException {
		return din.read();
	}

	protected int listen() throws IOException {
		// Passes on FtpInfo's return value. Pasv takes this value as the listening port.
		return info.openDataConnectionServerSocket();
	}

	protected void dataSendln() {
		dataSend(CRLF);
	}

	protected void dataSendln(String str) {
		dataSend(str + CRLF);
	}

	protected void dataSend(String str) {
		dataSend(str.getBytes());
	}

	/**
	 * Flushes on every call. A write failure becomes a 425 reply and is not thrown, so callers
	 * never see it.
	 */
	protected void dataSend(byte buf[]) {
		try {
			dos.write(buf);
			dos.flush();
		} catch (IOException e) {
			println("425 cannot open data connection.");
		}
	}

	protected void print(String str) {
		ctrlSend(str);
	}

	protected void println(int str) {
		println(Integer.toString(str));
	}

	protected void print(int str) {
		print(Integer.toString(str));
	}

	protected void println(String str) {
		ctrlSend(str + CRLF);
	}

	protected void println() {
		ctrlSend(CRLF);
	}

	protected void ctrlSend(String str) {
		ctrlSend(str.getBytes());
	}

	/**
	 * Errors writing the reply are printed and swallowed.
	 */
	private void ctrlSend(byte[] ctrlBuf) {
		try {
			DataOutputStream dos = info.getCtrlOutputStream();
			dos.write(ctrlBuf);
			dos.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
