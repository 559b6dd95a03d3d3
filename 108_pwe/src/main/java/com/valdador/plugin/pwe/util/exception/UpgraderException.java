/*
 * Unchecked wrapper around an upgrader failure, keeping the cause.
 */
package com.valdador.plugin.pwe.util.exception;

public class UpgraderException extends RuntimeException {

    private static final long serialVersionUID = 7408865502861977193L;

    public UpgraderException(Throwable cause) {
        super(cause);
    }

}
