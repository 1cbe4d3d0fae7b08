/*
 * Receives a file from the client over the data connection and writes it under the given name,
 * either replacing it or appending to it. exec and any caller of the package-private constructor
 * share store, whose append flag chooses between the two. store opens the data stream first, then
 * prepares the file, sends a 150 reply, and copies received blocks through a buffered stream. It
 * then closes that stream with a 226 reply and finally closes the data stream, returning 1 on
 * success and 2 on failure.
 */
package net.cydelix.ftpd.command;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.cydelix.ftpd.FtpInfo;
import net.cydelix.mjlib.file.FileName;

public class Stor extends FtpCommand {

    private FtpInfo info;

    public Stor(FtpInfo info) {
        this(info, "STOR");
    }

    /**
     * Lets another command in this package reuse store under its own command name.
     */
    Stor(FtpInfo info, String name) {
        super(info, name);
        this.info = info;
    }

    public int exec(String args[]) {
        return store(args, false);
    }

    /**
     * receives the data and stores it, appending to the file when append is true.
     */
    int store(String args[], boolean append) {
        String filename;
        File f;
        FileOutputStream fileStream = null;
        BufferedOutputStream bufstream = null;

        if (args.length == 2) {
            filename = FileName.getLongFileName(args, 1);
        } else {
            println("501 Syntax Error. Retr filaname");
            return 2;
        }

        try {
            openDataInStream();
        } catch (IOException e) {
            println("550 file system error.");
            return 2;
        }
        f = null;
        try {
            f = info.getFile(filename);
            // Without append, an existing file is deleted first so the new data replaces it; with
            // append it is kept, and FileOutputStream opens it at its end.
            if (f.exists() && !append) {
                f.delete();
            }
            f.createNewFile();
            fileStream = new FileOutputStream(f, append);
            bufstream = new BufferedOutputStream(fileStream);
        } catch (IOException e) {
            println("550 cannot open backup storage.");
            return 2;
        }
        print("150 Opening ");
        print(info.getType());
        println(" mode data connection for '" + args[1] + "'.");
        {
            int splitsize = 1024;
            int all = 0;
            byte buffer[];
            int leaves = 0;
            buffer = new byte[splitsize];
            // Blocks of up to 1024 bytes are written until a receive returns fewer than 1024. For
            // 2372 bytes arriving in full blocks, the reads give 1024, 1024 and 324, and the loop
            // stops; a count of zero or less writes nothing and also ends the loop.
            do {
                try {
                    leaves = dataRecv(buffer, splitsize);
                } catch (IOException e) {
                    try {
                        // A failed receive deletes the partly written file so no truncated copy is
                        // left behind.
                        f.delete();
                    } catch (SecurityException e1) {
                        System.out.println(
                                "Stor: cannot roll back before operating store.");
                    }
                    println("550 cannot recieve data input.");
                    return 2;
                }
                if (leaves > 0) {
                    // writes all data if leaves > 0
                    try {
                        bufstream.write(buffer, 0, leaves);
                        all += leaves;
                    } catch (IOException e) {
                        println("550 write backup storage error.");
                        try {
                            f.delete();
                        } catch (SecurityException e1) {
                            System.out.println(
                                    "Stor: cannot roll back before operating store.");
                        }
                        return 2;
                    }
                }
            } while (leaves >= splitsize);
            if (bufstream != null) {
                try {
                    bufstream.close();
                } catch (IOException e) {
                    println("550 close backup storage error.");
                    return 2;
                }
            }
            println("226 Transfer complete.");
        }
        try {
            closeDataInStream();
        } catch (IOException e) {
            println("550 store error");
            System.out.println(e);
            return 2;
        }
        return 1;
    }

    /**
     * Logs the exception, replies 550 and closes the data stream, only logging a close failure;
     * the filename argument is not read.
     */
    public void abort(String filename, Exception e) {
        System.out.println(e);
        println("550 store error");
        try {
            closeDataInStream();
        } catch (IOException e2) {
            System.out.println(e2);
        }
    }

}
