/*
 * Unchecked exception whose message is built from a class name. For example, "x.Y" gives "Class
 * [x.Y] is not a valid driver class."
 */
package com.valdador.plugin.datasource.jdbc.exception;

public class InvalidDriverException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidDriverException(String driverClassName) {
        super("Class [" + driverClassName + "] is not a valid driver class.");
    }
}
