/*
 * Lists documentation kinds, business or technical, each keyed by a string name.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum DocumentationType {
    BUSINESS ("BUSINESS"),
    TECHNICAL ("TECHNICAL"),
    UNKNOWN ("UNKNOWN");

    private String name;

    DocumentationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Searches all constants case-sensitively. Any unmatched input, including null or "business",
     * falls back to UNKNOWN.
     */
    public static DocumentationType getByName(String name) {
        for (DocumentationType documentationType : values()) {
            if (StringUtils.equals(documentationType.getName(), name)) {
                return documentationType;
            }
        }

        return UNKNOWN;
    }
}
