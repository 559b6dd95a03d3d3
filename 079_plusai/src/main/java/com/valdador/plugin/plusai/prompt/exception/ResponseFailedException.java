package com.valdador.plugin.plusai.prompt.exception;

/**
 * Thrown when a response fails to be generated or retrieved.
 */
public class ResponseFailedException extends Exception {

    /**
     * Creates a {@code ResponseFailedException} with the given detail message.
     *
     * @param message a human-readable description of why the response failed
     */
    public ResponseFailedException(String message) {
        // The message is passed unchanged to Exception and returned by getMessage().
        super(message);
    }
}
