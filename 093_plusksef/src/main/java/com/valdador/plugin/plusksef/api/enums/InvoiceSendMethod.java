/*
 * Maps the two invoice submission modes to string codes; toString and getValue both return the
 * code, and fromString reverses the mapping.
 */
package com.valdador.plugin.plusksef.api.enums;

public enum InvoiceSendMethod {
    INTERACTIVE_SESSION("interactiveSession"),
    BATCH_SESSION("batchSession");

    private final String value;

    InvoiceSendMethod(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive linear scan, so "InteractiveSession" or null throws
     * IllegalArgumentException instead of returning a constant.
     */
    public static InvoiceSendMethod fromString(String value) {
        for (InvoiceSendMethod method : InvoiceSendMethod.values()) {
            if (method.value.equals(value)) {
                return method;
            }
        }
       throw new IllegalArgumentException("Unknown invoice send method: " + value);
    }

    @Override
    public String toString(){
        return this.value;
    }

    public String getValue(){
        return this.value;
    }
}
