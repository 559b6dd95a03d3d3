package com.valdador.plugin.jpk.categories;

import com.valdador.pwfl.component.Category;

/**
 * Each constant's label is what getName reports as the category name.
 */
public enum Categories implements Category {
    JPK("JPK");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
