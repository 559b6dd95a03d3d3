/*
 * Category enum for these tasks; each constant holds the display name that getName returns.
 */
package com.valdador.plugin.scheduled_tasks.categories;

import com.valdador.pwfl.component.Category;

public enum Categories implements Category {
    PLUS_REWRITE_DATA_BETWEEN_DATASOURCE("Plus Rewrite data between datasources"),
    ;

    private final String pluginName;

    Categories(String name) {
        this.pluginName = name;
    }

    @Override
    public String getName() {
        return this.pluginName;
    }
}
