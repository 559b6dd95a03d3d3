/*
 * Checked exception for processing failures, carrying a message, a cause, or both.
 */
package com.valdador.plugin.plusedoreczeniaasseco.service;

public class ProcessingException extends Exception {

    public ProcessingException(String message, Exception exception) {
        super(message, exception);
    }

    public ProcessingException(Exception exception) {
        super(exception);
    }

    public ProcessingException(String message) {
        super(message);
    }
}
