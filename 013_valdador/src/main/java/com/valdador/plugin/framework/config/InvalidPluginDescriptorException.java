/*
 * Invalid-plugin exception whose message lists the validation errors, joined by the status's
 * toString, and which keeps the status so callers can read each error.
 */
package com.valdador.plugin.framework.config;

/**
 * A plugin descriptor that failed validation; carries the validation errors.
 */
public class InvalidPluginDescriptorException extends InvalidPluginException {

    private final ValidationStatus validationStatus;

    public InvalidPluginDescriptorException(ValidationStatus validationStatus) {
        super("Invalid plugin descriptor: " + validationStatus);
        this.validationStatus = validationStatus;
    }

    public ValidationStatus getValidationStatus() {
        return validationStatus;
    }
}
