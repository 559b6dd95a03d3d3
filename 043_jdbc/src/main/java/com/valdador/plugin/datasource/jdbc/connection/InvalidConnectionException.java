/*
 * Unchecked exception that pairs a message with its underlying cause, so callers need not declare
 * it.
 */
package com.valdador.plugin.datasource.jdbc.connection;

public class InvalidConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidConnectionException(String message, Throwable t) {
        super(message, t);
    }

}
