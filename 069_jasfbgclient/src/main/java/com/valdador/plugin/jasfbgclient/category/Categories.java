package com.valdador.plugin.jasfbgclient.category;

import com.valdador.pwfl.component.Category;

/**
 * Each constant's label is what getName reports as the category name.
 */
public enum Categories implements Category {
    JASFBG("JAS-FBG");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
