/*
 * Unchecked exception carrying only a message; ExceptionTool throws it on cancellation.
 */
package com.valdador.plugin.organization.structure.exception;

public class TaskCanceledException extends RuntimeException {

    public TaskCanceledException(String message) {
        super(message);
    }
}
