/*
 * Says whether a permission applies to a user or a group, keyed by an upper-case string.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum PermissionScope {
    USER ("USER"),
    GROUP ("GROUP"),
    UNKNOWN ("UNKNOWN");

    private String name;

    PermissionScope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the exact names match. Lower-case, null or other text returns UNKNOWN.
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
