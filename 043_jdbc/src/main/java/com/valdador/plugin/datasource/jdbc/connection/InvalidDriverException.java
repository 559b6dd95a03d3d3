/*
 * Unchecked exception whose message puts the rejected class name in brackets, for example "Class
 * [x] is not a valid driver class."
 */
package com.valdador.plugin.datasource.jdbc.connection;

public class InvalidDriverException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidDriverException(String driverClassName) {
        super("Class [" + driverClassName + "] is not a valid driver class.");
    }

}
