/*
 * Maps the selectionMode parameter string to ALL or SELECTED.
 */
package com.valdador.plugin.tools.autotask.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum DocumentSelectionMode {

    ALL("ALL"),
    SELECTED("SELECTED");

    private final String value;

    /**
     * Matching is exact and case-sensitive, so "selected", null, or any other string throws
     * IllegalArgumentException.
     */
    public static DocumentSelectionMode fromValue(String value) {
        for (DocumentSelectionMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unknown DocumentSelectionMode: " + value);
    }

    public String getValue() {
        return value;
    }
}
