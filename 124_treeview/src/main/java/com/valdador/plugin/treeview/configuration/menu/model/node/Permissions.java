package com.valdador.plugin.treeview.configuration.menu.model.node;

import java.util.List;

/**
 * Users and groups named in a node's "permissions" section of the configuration JSON.
 */
public class Permissions {

    private List<String> users;

    private List<String> groups;

    public List<String> getUsers() {
        return users;
    }

    public List<String> getGroups() {
        return groups;
    }
}
