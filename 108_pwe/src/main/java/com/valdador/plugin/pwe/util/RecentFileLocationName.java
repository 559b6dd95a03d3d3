/*
 * Places a recent file can come from, each with a display name.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum RecentFileLocationName {
    DISC ("Z dysku"),
    SYSTEM ("Z systemu"),
    SAVED ("Zapisane"),
    UNKNOWN ("Nieznane");

    private String name;

    RecentFileLocationName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the display name, not the constant name, so "DISC" gives UNKNOWN. Null also gives
     * UNKNOWN.
     */
    public static RecentFileLocationName getByName(String name) {
        for (RecentFileLocationName recentFileLocationName : values()) {
            if (StringUtils.equals(recentFileLocationName.getName(), name)) {
                return recentFileLocationName;
            }
        }

        return UNKNOWN;
    }

}
