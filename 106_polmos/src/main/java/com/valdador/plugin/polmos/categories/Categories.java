/*
 * Category enum with one constant, whose display name is Polmos.
 */
package com.valdador.plugin.polmos.categories;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {
    POLMOS("Polmos");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
