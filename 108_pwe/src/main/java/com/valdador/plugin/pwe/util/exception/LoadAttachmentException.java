/*
 * Unchecked wrapper for attachment loading failures, carrying the underlying cause.
 */
package com.valdador.plugin.pwe.util.exception;

public class LoadAttachmentException extends RuntimeException {

    private static final long serialVersionUID = -1;

    public LoadAttachmentException(Throwable throwable) {
        super(throwable);
    }

}
