/*
 * Maps each shipping service to its JSON text; Jackson writes the value field and reads it back
 * through fromValue.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Shipping service of a consignment: electronic or hybrid (printed and posted).
 */
@AllArgsConstructor
@Getter
@ToString
public enum ShippingServiceEnum {

    /**
     * The JSON text is held separately from the constant name, so renaming a constant leaves the
     * serialized form unchanged.
     */
    ELECTRONIC("ELECTRONIC"),
    HYBRID("HYBRID");

    @JsonValue
    private final String value;

    /**
     * Scans the constants in order and returns the exact, case-sensitive match, so "hybrid" or
     * null throws IllegalArgumentException and the JSON read fails.
     */
    @JsonCreator
    public static ShippingServiceEnum fromValue(String value) {
        for (ShippingServiceEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
