/*
 * Unchecked exception that ExceptionUtils throws when the user cancels a running task.
 */
package com.valdador.plugin.scheduled_tasks.exception;

public class CancelTaskException extends RuntimeException {
    private static final long serialVersionUID = 20210712L;

    public CancelTaskException(String msg) {
        super(msg);
    }
}
