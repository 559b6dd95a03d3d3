/*
 * Maps a bridge permission to the core Permission constant of the same name via Enum.valueOf.
 */
package com.valdador.plugin.plusprojectbridge.permission;

import com.valdador.plugin.plusproject.core.security.Permission;

public class PermissionDto {
    public static Permission getPermission(com.valdador.plusprojectbridge.model.permission.Permission permission) {
        return Permission.valueOf(permission.name());
    }
}
