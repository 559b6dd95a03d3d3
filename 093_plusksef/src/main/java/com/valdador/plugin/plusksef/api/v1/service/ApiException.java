package com.valdador.plugin.plusksef.api.v1.service;

/**
 * An unsuccessful answer of the KSeF API, with the exception code and description it gave.
 */
public class ApiException extends Exception {

    private final int exceptionCode;
    private final String exceptionDescription;

    public ApiException(String message) {
        this(message, 0, null);
    }

    public ApiException(String message, int exceptionCode, String exceptionDescription) {
        super(exceptionDescription == null ? message : message + ": " + exceptionCode + " " + exceptionDescription);
        this.exceptionCode = exceptionCode;
        this.exceptionDescription = exceptionDescription;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionDescription() {
        return exceptionDescription;
    }
}
