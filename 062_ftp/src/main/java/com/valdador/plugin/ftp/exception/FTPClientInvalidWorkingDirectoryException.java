/*
 * Unchecked exception for a remote directory that does not exist; its message is the fixed text
 * followed by the path without quotes.
 */
package com.valdador.plugin.ftp.exception;

public class FTPClientInvalidWorkingDirectoryException extends RuntimeException {
    private static final String PREFIX = "Remote directory doesn't exist. Path: ";

    public FTPClientInvalidWorkingDirectoryException(final String remoteDirectoryPath) {
        super("Remote directory doesn't exist. Path: " + remoteDirectoryPath);
    }
}
