package com.valdador.plugin.pluscourtsconnector.api.exception;

/**
 * A court portal API call answered with an unsuccessful status.
 */
public class ApiResponseFailedException extends Exception {

    public ApiResponseFailedException(String message) {
        super(message);
    }
}
