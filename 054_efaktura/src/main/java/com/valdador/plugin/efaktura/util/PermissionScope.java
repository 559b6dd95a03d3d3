/*
 * Lists the permission scopes USER and GROUP, with UNKNOWN returned for any name that matches
 * neither.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum PermissionScope {
    USER("USER"),
    GROUP("GROUP"),
    UNKNOWN("UNKNOWN");

    private String name;

    PermissionScope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matching is exact and case-sensitive. A null or unmatched name, such as "user", returns
     * UNKNOWN, never null.
     */
    public static PermissionScope getByName(String name) {
        for (PermissionScope permissionScope : values()) {
            if (StringUtils.equals(permissionScope.getName(), name)) {
                return permissionScope;
            }
        }

        return UNKNOWN;
    }
}
