/*
 * Unchecked wrapper for XPDL validation failures, with the underlying cause attached.
 */
package com.valdador.plugin.pwe.util.exception;

public class XpdlValidationException extends RuntimeException {

    private static final long serialVersionUID = 9116946339258815593L;

    public XpdlValidationException(Throwable throwable) {
        super(throwable);
    }

}
