/*
 * Checked exception that wraps a cause, optionally with a message of its own.
 */
package com.valdador.plugin.plusedoreczeniaasseco.service;

public class EDeliveryException extends Exception {
    public EDeliveryException(Exception e) {
        super(e);
    }

    public EDeliveryException(final String message, final Exception e) {
        super(message, e);
    }
}
