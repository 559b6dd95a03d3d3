/*
 * One component category whose display name is the fixed literal WAPRO, returned as it is without
 * translation.
 */
package com.valdador.plugin.wapro.categories;

import com.valdador.pwfl.component.Category;

/**
 * Display categories for the plugin's components.
 */
public enum Categories implements Category {
    WAPRO("WAPRO"),
    ;

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
