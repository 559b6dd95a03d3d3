/*
 * Configuration node whose optional permissions block GroupedPermission reads users and groups
 * from; null when absent.
 */
package com.valdador.plugin.treeview.configuration.menu.model.node;

public class DistinctChildren implements PermissionsHolder {

    private Permissions permissions;

    @Override
    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(final Permissions permissions) {
        this.permissions = permissions;
    }
}
