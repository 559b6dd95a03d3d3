package com.valdador.plugin.check_status_vat.exception;

import java.util.concurrent.ExecutionException;

/**
 * A status that is handed to the caller but not cached.
 */
public class UnknownStatusException extends ExecutionException {

    private final String status;

    public UnknownStatusException(String status) {
        super(status);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
