/*
 * Checked exception for a failure to connect an FTP client; its translatorKey starts as null and
 * can be set after construction so that callers can attach a key for a translated message.
 */
package com.valdador.plugin.ftp.exception;

public class FTPClientConnectionException extends Exception {
    private static final long serialVersionUID = 20210217L;
    private String translatorKey;

    public FTPClientConnectionException(String message) {
        super(message);
    }

    public FTPClientConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getTranslatorKey() {
        return this.translatorKey;
    }

    public void setTranslatorKey(final String translatorKey) {
        this.translatorKey = translatorKey;
    }
}
