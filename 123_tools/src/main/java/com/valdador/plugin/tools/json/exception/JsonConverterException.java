/*
 * Unchecked error for JSON conversion failures, carrying the input text in its message and the
 * underlying cause.
 */
package com.valdador.plugin.tools.json.exception;

public class JsonConverterException extends RuntimeException {
    private static final long serialVersionUID = 20210623L;

    public JsonConverterException(String json, Throwable cause) {
        super("Error processing json format: " + json, cause);
    }
}
