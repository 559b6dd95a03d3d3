/*
 * Unchecked exception for a failed download; its message is the fixed text, a tab and the remote
 * file name.
 */
package com.valdador.plugin.ftp.exception;

public class FTPClientDownloadException extends RuntimeException {
    private static final String PREFIX = "Error downloading file:\t";

    public FTPClientDownloadException(String remoteFileName, Throwable cause) {
        super("Error downloading file:\t" + remoteFileName, cause);
    }

}
