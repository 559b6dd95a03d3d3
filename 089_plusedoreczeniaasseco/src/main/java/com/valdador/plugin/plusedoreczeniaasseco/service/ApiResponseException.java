package com.valdador.plugin.plusedoreczeniaasseco.service;

/**
 * Thrown by ApiClient for non-2xx responses; message is the raw response body (or code and
 * message when the body is blank), with the HTTP status code kept.
 */
public class ApiResponseException extends Exception {

    private final int httpStatusCode;

    public ApiResponseException(String message, int httpStatusCode) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
