/*
 * Unchecked exception thrown by ExceptionUtils when a task is cancelled.
 */
package com.valdador.plugin.administrationtools.scheduledtask.exception;

public class CancelTaskException extends RuntimeException {
    public CancelTaskException(String msg) {
        super(msg);
    }
}
