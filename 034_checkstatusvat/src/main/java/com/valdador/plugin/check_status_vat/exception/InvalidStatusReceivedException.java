/*
 * Checked exception, since it extends ExecutionException, that holds only a message.
 */
package com.valdador.plugin.check_status_vat.exception;

import java.util.concurrent.ExecutionException;

public class InvalidStatusReceivedException extends ExecutionException {

    public InvalidStatusReceivedException(String message) {
        super(message);
    }

}
