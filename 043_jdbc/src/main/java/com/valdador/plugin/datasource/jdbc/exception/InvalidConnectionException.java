/*
 * Unchecked exception that wraps an underlying cause together with a caller-supplied message.
 */
package com.valdador.plugin.datasource.jdbc.exception;

public class InvalidConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
