/*
 * Category enum with one constant, whose display name is PlusWebScan.
 */
package com.valdador.plugin.pluswebscan;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {
    PLUS_WEBSCAN("PlusWebScan");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
