/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.valdador.plugin.administrationtools.scheduledtask.exception;

public class InvalidDatasourceIDException extends RuntimeException {
    public InvalidDatasourceIDException(String msg) {
        super(msg);
    }
}
