/*
 * Unchecked parse failure whose message embeds the offending JSON text and keeps the cause.
 */
package com.valdador.plugin.administrationtools.scheduledtask.json.exception;

public class JsonConverterException extends RuntimeException {

    public JsonConverterException(String json, Throwable cause) {
        super("Error processing json format: " + json, cause);
    }
}
