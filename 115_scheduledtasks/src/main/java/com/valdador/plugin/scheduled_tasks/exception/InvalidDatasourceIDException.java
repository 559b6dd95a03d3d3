/*
 * Unchecked exception that carries only a message string.
 */
package com.valdador.plugin.scheduled_tasks.exception;

public class InvalidDatasourceIDException extends RuntimeException {

    public InvalidDatasourceIDException(String msg) {
        super(msg);
    }
}
