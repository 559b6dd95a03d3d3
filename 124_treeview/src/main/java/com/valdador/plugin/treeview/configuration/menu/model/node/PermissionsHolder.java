/*
 * Common access to a node's permissions, letting GroupedPermission treat all node kinds alike.
 */
package com.valdador.plugin.treeview.configuration.menu.model.node;

public interface PermissionsHolder {
    Permissions getPermissions();
}
