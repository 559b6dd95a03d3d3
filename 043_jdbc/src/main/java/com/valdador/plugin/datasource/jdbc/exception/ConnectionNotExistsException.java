/*
 * Unchecked exception that carries only a caller-supplied message and no cause.
 */
package com.valdador.plugin.datasource.jdbc.exception;

public class ConnectionNotExistsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionNotExistsException(String message) {
        super(message);
    }
}
