/*
 * Unchecked exception for a failed deletion on the FTP server, built from the remote file name,
 * with or without a cause.
 */
package com.valdador.plugin.ftp.exception;

public class FTPClientDeleteFileException extends RuntimeException {
    private static final String PREFIX = "Error deleting files '";
    private static final String SUFIX = "'on the FTP server";

    public FTPClientDeleteFileException(String remoteFileName) {
        // For the name a.txt the message is Error deleting files 'a.txt'on the FTP server.
        super("Error deleting files '" + remoteFileName + "'" + "on the FTP server");
    }

    public FTPClientDeleteFileException(String remoteFileName, Throwable cause) {
        super("Error deleting files '" + remoteFileName + "'" + "on the FTP server", cause);
    }
}
