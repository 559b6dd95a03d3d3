/*
 * Checked exception for authorization failures whose message always begins with a fixed service
 * label before the caller's text.
 */
package com.valdador.plugin.evault.exceptions;

public class EVaultAuthorizationException extends Exception {

    private static final String PREFIX = "Iron Mountain eVault authorization exception: ";

    public EVaultAuthorizationException(String message) {
        super(PREFIX + message);
    }
}
