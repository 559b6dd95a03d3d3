// Stand-in for the workflow server's component API: the Divante icon set (the icons the parts use), by code.
package com.valdador.pwfl.web.ui;

import java.util.Locale;

public enum DivanteIcon implements Icon {
    ATTACHMENT, BELL, CALENDAR, CHECK_CIRCLE, CHECK_SYMBOL, CPU, DATABASE, DELETE, DOCUMENT, DOCUMENT2, DOWN, EDIT,
    EXCLAMATION_CIRCLE, FILE, FOLDER_OPEN, FOLDER_PLUS, GIT_PULL_REQUEST, GLOBE, HIDE, INFO_CIRCLE, LIST, LOCKED,
    MAIL2, MAXIMIZE, MINIMIZE, MINUS_CIRCLE, MONEY, PDF, PEN, PLUS_CIRCLE, PLUS_SYMBOL, PRINTER2, PROCESS, REFRESH,
    RENAME, RENAME2, REPORT, SAVE, SEARCH, SEND, SHARE, SHOW, STAR, STOP_SYMBOL, TABLE, TABLE_EDIT, UNLOCKED, UP,
    UPLOAD, UP_STRAIGHT, WINDOWS;

    /** The icon's code, e.g. "folder-plus" for FOLDER_PLUS. */
    public String getCode() {
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    /** The icon of the given code (or constant name); null when there is none. */
    public static DivanteIcon fromString(String text) {
        for (DivanteIcon icon : values()) {
            if (icon.getCode().equals(text) || icon.name().equals(text)) {
                return icon;
            }
        }
        return null;
    }
}
