/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package com.valdador.plugin.tools.exception;

public class PrinterNotFoundException extends RuntimeException {

    public PrinterNotFoundException(String message) {
        super(message);
    }

}
