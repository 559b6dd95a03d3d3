/*
 * Unchecked wrapper for variable type validation failures, preserving the cause.
 */
package com.valdador.plugin.pwe.util.exception;

public class ValidateVariableTypeException extends RuntimeException {

    private static final long serialVersionUID = 4000288193304685235L;

    public ValidateVariableTypeException(Throwable throwable) {
        super(throwable);
    }

}
