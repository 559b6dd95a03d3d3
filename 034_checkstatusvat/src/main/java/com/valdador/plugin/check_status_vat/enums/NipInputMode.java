/*
 * Maps the two input-mode constants to their stored string values and back; fromValue does an
 * exact, case-sensitive match and rejects anything else.
 */
package com.valdador.plugin.check_status_vat.enums;

import java.beans.ConstructorProperties;

public enum NipInputMode {
    VARIABLE("VARIABLE"),
    VALUE("VALUE");

    private final String value;

    /**
     * A null or unmatched value falls through the loop and ends in the IllegalArgumentException.
     */
    public static NipInputMode fromValue(String value) {
        for (NipInputMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unknown NipInputMode: " + value);
    }

    public String getValue() {
        return value;
    }



    @ConstructorProperties({"value"})
    NipInputMode(String value) {
        this.value = value;
    }
}
