/*
 * Fixed set of plugin keys counted as migrated, with a lookup by key.
 */
package com.valdador.plugin.framework;

import java.util.Arrays;

public enum MigratedPlugin {
    DASHBOARDS("com.valdador.plugin-dashboard"),
    FAVOURITES("com.valdador.plugin-favourites");

    public String pluginKey;

    MigratedPlugin(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    /**
     * Case is ignored, so any casing of a listed key matches; a null key returns false.
     */
    public static boolean contains(String pluginKey) {
        return Arrays.stream(values())
                .anyMatch(p -> p.pluginKey.equalsIgnoreCase(pluginKey));
    }
}
