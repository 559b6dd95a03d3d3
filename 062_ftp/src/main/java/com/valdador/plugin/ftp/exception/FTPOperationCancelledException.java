/*
 * Unchecked exception with a fixed message, signalling that an FTP operation was cancelled.
 */
package com.valdador.plugin.ftp.exception;

public class FTPOperationCancelledException extends RuntimeException {
    private static final String MESSAGE = "FTP operation was cancelled";

    public FTPOperationCancelledException() {
        super(MESSAGE);
    }
}
