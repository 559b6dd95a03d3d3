/*
 * Unchecked wrapper raised when documentation setup fails, keeping the original error as its
 * cause.
 */
package com.valdador.plugin.pwe.util.exception;

public class DocumentationInitializationException extends RuntimeException {

    private static final long serialVersionUID = -8456869858341162496L;

    public DocumentationInitializationException(Throwable throwable) {
        super(throwable);
    }

}
