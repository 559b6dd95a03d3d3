/*
 * Unchecked exception for an unusable local directory; the message puts the path in double quotes
 * and can append a reason.
 */
package com.valdador.plugin.ftp.exception;

public class FTPClientInvalidLocalDirectoryException extends RuntimeException {
    private static final String PREFIX = "Local directory path is invalid. Path: ";

    public FTPClientInvalidLocalDirectoryException(String localDirectoryPath) {
        super("Local directory path is invalid. Path: " + "\"" + localDirectoryPath + "\"");
    }

    public FTPClientInvalidLocalDirectoryException(String localDirectoryPath, String reason) {
        // For the path /tmp/x and the reason missing, the message ends with Path: "/tmp/x".
        // Reason: missing
        super("Local directory path is invalid. Path: " + "\"" + localDirectoryPath + "\"" + ". Reason: " + reason);
    }
}
