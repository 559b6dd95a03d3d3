/*
 * Unchecked exception whose message is the given text prefixed with "Invalid mapping key: ".
 */
package com.valdador.plugin.organization.structure.exception;

public class InvalidMappingKeyException extends RuntimeException {

    private static final String PREFIX_MSG = "Invalid mapping key: ";

    public InvalidMappingKeyException(String message) {
        super(PREFIX_MSG + message);
    }

}
