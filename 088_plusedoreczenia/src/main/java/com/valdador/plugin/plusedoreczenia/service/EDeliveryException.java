/*
 * Checked exception that either wraps an underlying exception as its cause or carries a message.
 */
package com.valdador.plugin.plusedoreczenia.service;

public class EDeliveryException extends Exception {

    public EDeliveryException(Exception e) {
        super(e);
    }

    public EDeliveryException(String message) {
        super(message);
    }
}
