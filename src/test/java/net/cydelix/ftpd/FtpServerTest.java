/*
 * Starts FtpServer.main on daemon threads, each on a free local port, then drives it with a
 * commons-net FTPClient and checks the reply codes and the files on disk. One shared server, with
 * a five-user limit and a root in the class's temporary folder, is started once in startServer and
 * serves most tests. Tests that need other options start their own server through start. login
 * stores its client in the field, so disconnect closes it after each test. write and read prepare
 * and check files directly on disk, relative to root.
 */
package net.cydelix.ftpd;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FtpServer.mainで起動したサーバをFTPClientで操作する
 */
public class FtpServerTest {
    /**
     * The folder lives for the whole class, because the shared server's root stays in use until
     * every test has finished.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once in startServer, before any test runs, and read by login and the helper methods.
     */
    private static File root;
    private static int port;

    /**
     * Holds the current test's client so that disconnect can close it afterwards.
     */
    private FTPClient client;

    /**
     * greetsInRootAndPassiveAnswersHost expects this server's PASV reply to carry 127,0,0,1.
     */
    @BeforeClass
    public static void startServer() throws Exception {
	root = tmp.newFolder("root");
	port = start("--root", root.getPath(), "--maxuser", "5", "--host", "127.0.0.1");
    }

    @After
    public void disconnect() throws IOException {
	if (client != null && client.isConnected()) {
	    client.disconnect();
	}
    }

    // mainと同じ引数でサーバを起動する
    private static int start(String... options) throws IOException {
	// Binding port 0 lets the OS choose a free port. The socket is closed at once so that main can
	// bind the same number.
	int p;
	try (ServerSocket s = new ServerSocket(0)) {
	    p = s.getLocalPort();
	}
	// "-p" and the port go first, then the caller's options; start("--maxuser", "1") gives {"-p",
	// p, "--maxuser", "1"}.
	final String[] args = new String[options.length + 2];
	args[0] = "-p";
	args[1] = Integer.toString(p);
	System.arraycopy(options, 0, args, 2, options.length);
	// The daemon thread lets the JVM exit after the tests while servers still run. start returns
	// before the port is bound, and the retries in connect cover that gap.
	Thread t = new Thread(() -> FtpServer.main(args));
	t.setDaemon(true);
	t.start();
	return p;
    }

    private static FTPClient connect(int p) throws Exception {
	FTPClient c = new FTPClient();
	// The ten-second timeouts make a stalled server fail the test instead of blocking it.
	c.setDefaultTimeout(10000);
	c.setDataTimeout(Duration.ofSeconds(10));
	// Retries refused connections every 50 ms while the server thread starts. When i reaches 100
	// the exception is rethrown, which gives 101 attempts and about 5 seconds of sleeping.
	for (int i = 0; ; i++) {
	    try {
		c.connect("127.0.0.1", p);
		return c;
	    } catch (ConnectException e) {
		if (i == 100) throw e;
		Thread.sleep(50);
	    }
	}
    }

    /**
     * Any name and password are accepted, as logsIn shows.
     */
    private FTPClient login() throws Exception {
	client = connect(port);
	assertTrue(client.login("user", "secret"));
	// Passive mode makes the client open each data connection to the server; tests switch modes on
	// purpose in transfersOverEveryDataConnection.
	client.enterLocalPassiveMode();
	return client;
    }

    /**
     * Creating the parent folders lets names like "list/a.txt" work. The bytes use the platform
     * default charset, as read does.
     */
    private static File write(String name, String text) throws IOException {
	File f = new File(root, name);
	f.getParentFile().mkdirs();
	try (FileOutputStream o = new FileOutputStream(f)) {
	    o.write(text.getBytes());
	}
	return f;
    }

    private static String read(String name) throws IOException {
	return new String(Files.readAllBytes(new File(root, name).toPath()));
    }

    /**
     * retrieveFile returns false on a failure reply such as 550, so this assertion fails fast on a
     * missing file.
     */
    private static String retrieve(FTPClient c, String name) throws IOException {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	assertTrue(c.retrieveFile(name, out));
	return out.toString();
    }

    /**
     * Sorts in place and returns the same array, so comparisons do not depend on listing order.
     */
    private static String[] sorted(String[] names) {
	Arrays.sort(names);
	return names;
    }

    /**
     * Runs the server class in a separate JVM with the same class path, so its exit status and
     * combined output can be checked for both spellings. redirectOutput to the file overwrites it
     * on each pass.
     */
    @Test
    public void helpPrintsVersionAndOptions() throws Exception {
	File log = tmp.newFile();
	for (String arg : new String[] { "--help", "-h" }) {
	    Process p = new ProcessBuilder(
		new File(System.getProperty("java.home"), "bin/java").getPath(),
		"-cp", System.getProperty("java.class.path"),
		FtpServer.class.getName(), arg)
		.redirectErrorStream(true).redirectOutput(log).start();
	    // Waits up to 30 seconds. If the process hangs, ended is false and the assertion fails,
	    // with the output as its message.
	    boolean ended = p.waitFor(30, TimeUnit.SECONDS);
	    p.destroyForcibly();
	    String out = new String(Files.readAllBytes(log.toPath()));
	    assertTrue(out, ended && p.exitValue() == 0);
	    assertTrue(out, out.contains("Version 0.1") && out.contains("--maxuser"));
	}
    }

    /**
     * Before any login, PWD already reports the configured root, and the greeting is the reply
     * that connect read.
     */
    @Test
    public void greetsInRootAndPassiveAnswersHost() throws Exception {
	client = connect(port);
	assertEquals("220 J-FTP Service ready.", client.getReplyString().trim());
	assertEquals(257, client.sendCommand("PWD"));
	assertTrue(client.getReplyString().startsWith("257 \"" + root.getPath() + "\""));
	assertEquals(227, client.sendCommand("PASV"));
	assertTrue(client.getReplyString().contains("(127,0,0,1,"));
    }

    /**
     * A root folder that does not exist leaves the server working from "/".
     */
    @Test
    public void missingRootLeavesSlash() throws Exception {
	client = connect(start("--root", new File(root, "none").getPath()));
	assertEquals(257, client.sendCommand("PWD"));
	assertTrue(client.getReplyString().startsWith("257 \"/\""));
    }

    /**
     * With --maxuser 1, a second connection gets 401 while the first stays open. After the first
     * logs out, connecting is retried until a 220 greeting shows the slot is free again.
     */
    @Test
    public void userLimitRefusesAndFreesSlot() throws Exception {
	int p = start("--maxuser", "1", "--root", root.getPath());
	client = connect(p);
	assertEquals(220, client.getReplyCode());
	FTPClient second = connect(p);
	assertEquals(401, second.getReplyCode());
	assertTrue(second.getReplyString().startsWith("401 user connection is over"));
	second.disconnect();
	assertTrue(client.logout());
	client.disconnect();
	// Up to 100 retries, 50 ms apart, allow for the server still counting the closed session.
	for (int i = 0; i < 100 && client.getReplyCode() != 220; i++) {
	    client.disconnect();
	    Thread.sleep(50);
	    client = connect(p);
	}
	assertEquals(220, client.getReplyCode());
    }

    /**
     * USER with any name gets 331 and PASS with any password gets 230. A USER with no name gets
     * 504.
     */
    @Test
    public void logsIn() throws Exception {
	client = connect(port);
	assertEquals(331, client.user("alice"));
	assertEquals(230, client.pass("any"));
	assertEquals(504, client.sendCommand("USER"));
    }

    /**
     * PWD gives full host paths under root. CWD ../.. and CDUP from root both answer 250 and stay
     * at root.
     */
    @Test
    public void changesDirectories() throws Exception {
	new File(root, "move").mkdir();
	FTPClient c = login();
	assertTrue(c.changeWorkingDirectory("move"));
	assertEquals(new File(root, "move").getPath(), c.printWorkingDirectory());
	assertTrue(c.changeToParentDirectory());
	assertEquals(root.getPath(), c.printWorkingDirectory());
	assertEquals(550, c.cwd("nowhere"));
	for (String up : new String[] { "CWD ../..", "CDUP" }) {
	    assertEquals(250, c.sendCommand(up));
	    assertEquals(root.getPath(), c.printWorkingDirectory());
	}
    }

    /**
     * LIST gives sizes, NLST gives bare names, and the server expands "*.txt" itself. "NLST -l"
     * returns long lines, and the fixed modification time must appear in them as the expected time
     * stamp.
     */
    @Test
    public void listsLongAndBareNames() throws Exception {
	write("list/a.txt", "hello").setLastModified(1000000000000L);
	write("list/b.txt", "ab");
	write("list/c.dat", "c");
	FTPClient c = login();
	assertTrue(c.changeWorkingDirectory("list"));
	FTPFile[] files = c.listFiles();
	assertEquals(3, files.length);
	FTPFile[] txt = c.listFiles("*.txt");
	assertEquals(2, txt.length);
	for (FTPFile f : txt) {
	    assertEquals(f.getName().equals("a.txt") ? 5 : 2, f.getSize());
	}
	assertArrayEquals(new String[] { "a.txt", "b.txt", "c.dat" }, sorted(c.listNames()));
	assertArrayEquals(new String[] { "a.txt", "b.txt" }, sorted(c.listNames("*.txt")));
	assertTrue(Arrays.asList(c.listNames("-l"))
		   .contains("-rwxrwxrwx 1 flat7 flat7 5 Sep 09 01:46 a.txt"));
    }

    /**
     * RETR sends the file's bytes. It gives 550 for an absent file and 501 with no name, and it
     * fails for a path that leads out of root.
     */
    @Test
    public void retrieveSendsBytes() throws Exception {
	write("get.txt", "download me");
	FTPClient c = login();
	assertEquals("download me", retrieve(c, "get.txt"));
	assertFalse(c.retrieveFile("absent.txt", new ByteArrayOutputStream()));
	assertEquals(550, c.getReplyCode());
	assertEquals(501, c.sendCommand("RETR"));
	new File(tmp.getRoot(), "outside.txt").createNewFile();
	assertFalse(c.retrieveFile("../outside.txt", new ByteArrayOutputStream()));
	// Reads this process's open descriptors from /proc/self/fd, which exists only on Linux.
	// Because the server runs in this JVM, none of them may still point at get.txt after the
	// transfer.
	for (File fd : new File("/proc/self/fd").listFiles()) {
	    assertNotEquals(new File(root, "get.txt").getCanonicalPath(), fd.getCanonicalPath());
	}
	// 32 << 20 is 33,554,432 bytes, far more than socket buffers hold, so the server is still
	// sending when the client closes after one byte. The transfer must then report failure, and
	// NOOP must still get 200.
	try (FileOutputStream o = new FileOutputStream(new File(root, "big.bin"))) {
	    o.write(new byte[32 << 20]);
	}
	InputStream in = c.retrieveFileStream("big.bin");
	in.read();
	in.close();
	assertFalse(c.completePendingCommand());
	assertEquals(200, c.noop());
    }

    /**
     * STOR replaces existing content. "../put.txt" sent from root lands in root/put.txt, not in
     * the parent folder.
     */
    @Test
    public void storeCreatesAndReplaces() throws Exception {
	FTPClient c = login();
	assertTrue(c.storeFile("put.txt", new ByteArrayInputStream("first upload".getBytes())));
	assertEquals("first upload", read("put.txt"));
	assertTrue(c.storeFile("put.txt", new ByteArrayInputStream("second".getBytes())));
	assertEquals("second", read("put.txt"));
	assertTrue(c.storeFile("../put.txt", new ByteArrayInputStream("inside".getBytes())));
	assertEquals("inside", read("put.txt"));
	assertFalse(new File(tmp.getRoot(), "put.txt").exists());
	// A bare LIST, with no new PASV or PORT after the last transfer, gets 550, and the session
	// still answers NOOP.
	assertEquals(550, c.sendCommand("LIST"));
	assertEquals(200, c.noop());
    }

    /**
     * APPE creates a missing file and then appends to it.
     */
    @Test
    public void appendCreatesThenAppends() throws Exception {
	FTPClient c = login();
	assertTrue(c.appendFile("log.txt", new ByteArrayInputStream("one".getBytes())));
	assertTrue(c.appendFile("log.txt", new ByteArrayInputStream("two".getBytes())));
	assertEquals("onetwo", read("log.txt"));
    }

    /**
     * DELE expands wildcards and removes both .tmp files. A repeated DELE, a path out of root and
     * a non-empty directory each get 550 and leave the files in place.
     */
    @Test
    public void deleteRemovesFilesAndAnswersOnce() throws Exception {
	write("del/x.tmp", "x");
	write("del/y.tmp", "y");
	write("del/keep.txt", "k");
	FTPClient c = login();
	assertTrue(c.changeWorkingDirectory("del"));
	assertTrue(c.deleteFile("*.tmp"));
	assertArrayEquals(new String[] { "keep.txt" }, new File(root, "del").list());
	assertTrue(c.deleteFile("keep.txt"));
	assertEquals(550, c.dele("keep.txt"));
	File outside = tmp.newFile("keep.txt");
	assertEquals(550, c.dele("../../keep.txt"));
	write("del/full/f", "f");
	assertEquals(550, c.dele("full"));
	assertTrue(outside.exists() && new File(root, "del/full").exists());
	// If deleting two files had sent two replies, this NOOP would read the extra reply instead of
	// 200.
	assertEquals(200, c.noop());
    }

    /**
     * MKD and RMD with a name succeed, and MKD with no name gets 550. RMD "wild?" removes each
     * matching empty directory. MKD over an existing file or inside a missing folder gets 550 and
     * keeps the file.
     */
    @Test
    public void makesAndRemovesDirectories() throws Exception {
	FTPClient c = login();
	assertEquals(257, c.mkd("made"));
	assertTrue(new File(root, "made").isDirectory());
	assertEquals(550, c.sendCommand("MKD"));
	assertEquals(250, c.rmd("made"));
	assertFalse(new File(root, "made").exists());
	new File(root, "wild1").mkdir();
	new File(root, "wild2").mkdir();
	assertEquals(250, c.rmd("wild?"));
	assertFalse(new File(root, "wild1").exists() || new File(root, "wild2").exists());
	assertEquals(550, c.rmd("made"));
	write("made", "data");
	assertEquals(550, c.mkd("made"));
	assertEquals("data", read("made"));
	assertEquals(550, c.mkd("no/such"));
	new File(root, "wild1").mkdir();
	write("wild2/f", "f");
	// With wild2 not empty, RMD on the wildcard fails with 550.
	assertEquals(550, c.rmd("wild?"));
    }

    /**
     * Works with names that contain spaces. RNFR of a file that is gone gets 550, and so does the
     * RNTO that follows it.
     */
    @Test
    public void renamesFile() throws Exception {
	write("old name.txt", "r");
	FTPClient c = login();
	assertTrue(c.rename("old name.txt", "new name.txt"));
	assertEquals("r", read("new name.txt"));
	assertEquals(550, c.rnfr("old name.txt"));
	assertEquals(550, c.rnto("other.txt"));
    }

    /**
     * SIZE answers with the byte count and MDTM with a yyyyMMddHHmmss stamp. An absent file or a
     * missing argument gives 550 for both.
     */
    @Test
    public void sizeAndModificationTime() throws Exception {
	write("facts.txt", "12345").setLastModified(1000000000000L);
	FTPClient c = login();
	assertEquals(213, c.sendCommand("SIZE", "facts.txt"));
	assertEquals("213 5", c.getReplyString().trim());
	assertEquals("20010909014640", c.getModificationTime("facts.txt"));
	assertEquals(550, c.sendCommand("SIZE", "absent.txt"));
	assertEquals(550, c.sendCommand("MDTM", "absent.txt"));
	assertEquals(550, c.sendCommand("SIZE"));
	assertEquals(550, c.sendCommand("MDTM"));
    }

    /**
     * Fetches the same file over PASV, active PORT and EPSV, and the protocol log must show each
     * kind of reply.
     */
    @Test
    public void transfersOverEveryDataConnection() throws Exception {
	write("data.txt", "over the wire");
	FTPClient c = login();
	StringWriter log = new StringWriter();
	c.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(log), true));
	assertEquals("over the wire", retrieve(c, "data.txt"));
	c.enterLocalActiveMode();
	assertEquals("over the wire", retrieve(c, "data.txt"));
	c.enterLocalPassiveMode();
	c.setUseEPSVwithIPv4(true);
	assertEquals("over the wire", retrieve(c, "data.txt"));
	assertTrue(log.toString(), log.toString().contains("227 Entering Passive Mode")
		   && log.toString().contains("200 PORT command successful.")
		   && log.toString().contains("229 Entering Extended Passive Mode"));
	// EPRT is driven by hand. The test's own loopback socket accepts the data, then
	// completePendingCommand reads the final reply.
	try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
	    assertEquals(200, c.eprt(ss.getInetAddress(), ss.getLocalPort()));
	    assertEquals(150, c.sendCommand("RETR", "data.txt"));
	    try (Socket s = ss.accept(); InputStream in = s.getInputStream()) {
		assertEquals("over the wire", new String(in.readAllBytes()));
	    }
	    assertTrue(c.completePendingCommand());
	}
	assertEquals(500, c.sendCommand("PORT", "127,0,0,2,4,1"));
    }

    /**
     * The HELP reply must list each command on its own line, preceded by "\n" and followed by
     * "\r".
     */
    @Test
    public void sessionCommands() throws Exception {
	FTPClient c = login();
	assertEquals(215, c.syst());
	assertEquals(200, c.type(2));
	assertEquals(200, c.noop());
	assertEquals(214, c.help());
	for (String cmd : new String[] { "RETR", "STOR", "APPE", "EPSV", "EPRT", "RNFR", "RNTO", "STRU", "ACCT", "MODE" }) {
	    assertTrue(cmd, c.getReplyString().contains("\n" + cmd + "\r"));
	}
	// SITE and TYPE with no argument get 501.
	assertEquals(200, c.site("CHMOD 644 x"));
	assertEquals(501, c.sendCommand("SITE"));
	assertEquals(200, c.acct("billing"));
	assertEquals(200, c.stru(0));
	assertEquals(200, c.mode(10));
	assertEquals(501, c.sendCommand("TYPE"));
	// Two commands go out in one raw write, and both must be answered, in order, as separate
	// lines.
	try (Socket s = new Socket("127.0.0.1", port)) {
	    s.setSoTimeout(10000);
	    BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
	    assertEquals("220 J-FTP Service ready.", r.readLine());
	    s.getOutputStream().write("NOOP\r\nSYST\r\n".getBytes());
	    assertTrue(r.readLine().startsWith("200 "));
	    assertTrue(r.readLine().startsWith("215 "));
	}
    }

    /**
     * An unknown command gets 500, and QUIT closes the connection so that NOOP throws. ABOR closes
     * it with 421, which commons-net reports as FTPConnectionClosedException.
     */
    @Test
    public void endsSession() throws Exception {
	FTPClient c = login();
	assertEquals(500, c.sendCommand("XYZZY"));
	assertTrue(c.getReplyString().contains("Command unrecognized"));
	assertTrue(c.logout());
	try {
	    c.noop();
	    fail("still open after QUIT");
	} catch (IOException e) {
	}
	c.disconnect();
	c = login();
	try {
	    c.sendCommand("ABOR");
	    fail("still open after ABOR");
	} catch (FTPConnectionClosedException e) {
	    assertEquals(421, c.getReplyCode());
	}
    }
}
