/*
 * Unchecked exception for rejected request input, mapped to status 400 by BaseRestController.
 */
package com.valdador.plugin.components.controllers.base;

public class InvalidInputException extends RuntimeException {
    public InvalidInputException(String message) {
        super(message);
    }
}
