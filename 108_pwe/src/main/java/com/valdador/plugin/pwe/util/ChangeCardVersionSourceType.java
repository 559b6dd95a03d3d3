/*
 * Names the sources a change card version can come from, with a lookup that maps a stored string
 * back to a constant.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum ChangeCardVersionSourceType {
    CURRENTPROCESS ("CURRENTPROCESS"),
    PROCESSVERSION ("PROCESSVERSION"),
    UNKNOWN ("UNKNOWN");

    private String name;

    ChangeCardVersionSourceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the name exactly and case-sensitively. Null, differently cased or unknown input
     * returns UNKNOWN instead of null or an exception.
     */
    public static ChangeCardVersionSourceType getByName(String name) {
        for (ChangeCardVersionSourceType changeCardVersionSourceType : values()) {
            if (StringUtils.equals(changeCardVersionSourceType.getName(), name)) {
                return changeCardVersionSourceType;
            }
        }

        return UNKNOWN;
    }
}
