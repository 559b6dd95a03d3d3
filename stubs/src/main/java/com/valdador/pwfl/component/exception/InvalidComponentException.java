// Stand-in for the workflow server's component API: a component (or its declaration) is not valid.
package com.valdador.pwfl.component.exception;

public class InvalidComponentException extends RuntimeException {

    public InvalidComponentException(String message) {
        super(message);
    }

    public InvalidComponentException(String message, Throwable cause) {
        super(message, cause);
    }
}
