/*
 * Unchecked exception that keeps the underlying failure as its cause, so callers need not declare
 * it.
 */
package com.valdador.plugin.pwe.util.exception;

public class ActivityFormPreviewPreparationException extends RuntimeException {

    private static final long serialVersionUID = 8394415630449781564L;

    public ActivityFormPreviewPreparationException(Throwable throwable) {
        super(throwable);
    }
}
