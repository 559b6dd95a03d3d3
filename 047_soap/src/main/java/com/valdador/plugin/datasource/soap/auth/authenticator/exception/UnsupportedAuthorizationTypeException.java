/*
 * Unchecked exception whose message carries the grant type that the token service rejected.
 */
package com.valdador.plugin.datasource.soap.auth.authenticator.exception;

public class UnsupportedAuthorizationTypeException extends RuntimeException {

    public UnsupportedAuthorizationTypeException(String type) {
        super("Unsupported authorization type: " + type);
    }
}
