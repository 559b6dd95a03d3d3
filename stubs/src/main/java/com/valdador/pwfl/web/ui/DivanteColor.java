// Stand-in for the workflow server's component API: the Divante colour set (the colours the parts use), by code.
package com.valdador.pwfl.web.ui;

import java.util.Locale;

public enum DivanteColor {
    BLUE, BLUE_ACTIVE, BLUE_PALE, DARK_BLUE, GRAY, GRAY_PALE, GREEN, ICON_GRAY, ORANGE, ORANGE_PALE, RED, TABLE_BLACK,
    TABLE_BLACK_ACTIVE, TABLE_GRAY, TABLE_TEXT_GRAY;

    /** The colour's code, e.g. "blue-pale" for BLUE_PALE. */
    public String getCode() {
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /** The colour of the given code (or constant name); null when there is none. */
    public static DivanteColor fromString(String text) {
        for (DivanteColor color : values()) {
            if (color.getCode().equals(text) || color.name().equals(text)) {
                return color;
            }
        }
        return null;
    }
}
