/*
 * Unchecked exception that carries only the message supplied by whoever throws it.
 */
package com.valdador.plugin.datasource.jdbc.connection;

public class ConnectionNotExistsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionNotExistsException(String message) {
        super(message);
    }

}
