/*
 * Checked exception derived from ExecutionException that can carry a message, a cause, or both.
 * Each constructor only passes its arguments to the parent constructor, so the class adds no state
 * of its own.
 */
package com.valdador.plugin.scheduldedtask.exceptions;

import java.io.Serializable;
import java.util.concurrent.ExecutionException;

public class CancelScheduledTask extends ExecutionException implements Serializable {

    private static final long serialVersionUID = 123456789L;

    public CancelScheduledTask(String message, Throwable cause) {
        super(message, cause);
    }

    public CancelScheduledTask(String message) {
        super(message);
    }

    public CancelScheduledTask(Throwable cause) {
        super(cause);
    }

}
