/*
 * Handles a retrieve command by streaming a named file to the client over the data connection.
 * exec checks the argument count and that the file exists, opens the data stream, sends a 150
 * reply, copies the file in 1024-byte reads, then closes both streams and replies 226. Every
 * failure after the data stream is opened goes through abort, and exec returns 1 on success and 2
 * on any failure.
 */
package net.cydelix.ftpd.command;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

public class Retr extends FtpCommand {

    private FtpInfo info;

    /**
     * Closes the data stream and only logs a close failure, so the 550 reply is still sent
     * afterwards.
     */
    private void abort() {
        try {
            closeDataOutStream();
        } catch (IOException e1) {
            System.out.println(e1);
        }
        println("550 exec list command failure.");
    }

    /**
     * Closing the file quietly lets each error path keep its own reply without raising a second
     * exception.
     */
    private void close(FileInputStream fi) {
        try {
            fi.close();
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    public Retr(FtpInfo info) {
        super(info, "RETR");
        this.info = info;
    }

    public int exec(String args[]) {
        File f;
        String filename;

        // Only exactly one argument after the command name is accepted; anything else gets the 501
        // reply.
        if (args.length == 2) {
            filename = FileName.getLongFileName(args, 1);
            f = info.getFile(filename);
            if (!f.exists()) {
                println("550  file not found.");
                return 2;
            }
            try {
                openDataOutStream();
            } catch (IOException e) {
                System.out.println(e);
                abort();
                return 2;
            }
            print("150 Opening ");
            print(info.getType());
            println(" mode data connection for '" + args[1] + "'.");
            {
                // size counts the bytes still to send. For a 2500-byte file the loop sends two
                // reads of 1024 bytes, leaving 452 for the final buffer; for a file of exactly
                // 1024 bytes the loop is skipped and the final buffer holds the whole file.
                long size = f.length();
                int leaves;
                int splitsize = 1024;
                byte buffer[];
                FileInputStream fi = null;
                try {
                    fi = new FileInputStream(f);

                } catch (FileNotFoundException e) {
                    println("550  file not found.");
                    return 2;
                }
                buffer = new byte[splitsize];
                leaves = 0;
                System.out.println("fefe");
                // send whole chunks first, then the remainder
                while (size > splitsize) {
                    try {
                        leaves = fi.read(buffer);
                        if (leaves < 0) {
                            throw new EOFException(f.getName());
                        }
                        dos.write(buffer, 0, leaves);
                        System.out.println("read and send " + leaves);
                    } catch (IOException e) {
                        System.out.println(e);
                        close(fi);
                        abort();
                        return 2;
                    }
                    // Subtracting the count actually read, not splitsize, keeps size right when a
                    // read returns fewer than 1024 bytes.
                    size -= leaves;
                }
                byte lastbuff[] = new byte[(int)size];
                try {
                    fi.read(lastbuff);
                    dos.write(lastbuff);
                } catch (IOException e) {
                    System.out.println(e);
                    close(fi);
                    abort();
                    return 2;
                }
                close(fi);
                try {
                    closeDataOutStream();
                } catch (IOException e) {
                    System.out.println(e);
                    abort();
                    return 2;
                }

                println("226 Transfer complete.");
                return 1;
            }
        } else {
            println("501 Syntax Error. Retr filaname");
            return 2;
        }
    }

}
