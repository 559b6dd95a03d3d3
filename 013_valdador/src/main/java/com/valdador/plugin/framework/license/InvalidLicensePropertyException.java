package com.valdador.plugin.framework.license;

/**
 * An uploaded license has a property that does not hold for this installation.
 */
public class InvalidLicensePropertyException extends RuntimeException {

    public InvalidLicensePropertyException(String message) {
        super(message);
    }
}
