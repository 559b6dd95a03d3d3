/*
 * Three display name modes, each holding a string equal to its constant name; setValue replaces it
 * for every user of that constant.
 */
package com.valdador.plugin.favourites.support.model;

public enum DisplayNameMode {
    LEGACY("LEGACY"),
    CUSTOM("CUSTOM"),
    SYSTEM("SYSTEM");

    private String value;

    DisplayNameMode(String displayNameMode) {
        this.value = displayNameMode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
