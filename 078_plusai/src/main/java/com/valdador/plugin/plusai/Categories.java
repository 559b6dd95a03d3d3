package com.valdador.plugin.plusai;

import com.valdador.pwfl.component.Category;

/**
 * Category of the Plus AI components; getName reports the label.
 */
public enum Categories implements Category {
    PLUS_AI("Plus AI");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
