package com.valdador.plugin.plusedoreczenia.service;

/**
 * A failure while processing messages, carrying the cause's message.
 */
public class ProcessingException extends Exception {

    public ProcessingException(String message, Exception exception) {
        super(message, exception);
    }

    public ProcessingException(String message) {
        super(message);
    }
}
