/*
 * One static node; each entry in the static list contributes its own permission entry.
 */
package com.valdador.plugin.treeview.configuration.menu.model.node;

public class StaticChild implements PermissionsHolder {

    private Permissions permissions;

    @Override
    public Permissions getPermissions() {
        return permissions;
    }

    public void setPermissions(final Permissions permissions) {
        this.permissions = permissions;
    }
}
