/*
 * Reduces the parsed tree-view configuration to a flat list of user and group lists, one entry per
 * permission-bearing node. The order is the distinct node, then the filtered node, then each
 * static child. Missing nodes are skipped. Missing permissions become empty lists, so callers
 * never see null lists. TreeMenuBuilder feeds this list into its visibility condition, where an
 * entry with both lists empty grants access to everyone.
 */
package com.valdador.plugin.treeview.configuration.menu;

import com.valdador.plugin.treeview.configuration.menu.model.SimplifiedConfigurationModel;
import com.valdador.plugin.treeview.configuration.menu.model.node.PermissionsHolder;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class GroupedPermission {

    private final List<String> users;

    private final List<String> groups;

    /**
     * If all three parts of the model are null, the result is an empty list, which the menu
     * condition treats as "hide". A model with two static children and a distinct node gives three
     * entries.
     */
    public static List<GroupedPermission> createGroupedPermissions(SimplifiedConfigurationModel simplifiedConfigurationModel) {
        List<GroupedPermission> groupedPermissions = new LinkedList<>();
        if (simplifiedConfigurationModel.getDistinctChildren() != null) {
            groupedPermissions.add(collectNodePermission(simplifiedConfigurationModel.getDistinctChildren()));
        }
        if (simplifiedConfigurationModel.getFilteredChildren() != null) {
            groupedPermissions.add(collectNodePermission(simplifiedConfigurationModel.getFilteredChildren()));
        }
        if (simplifiedConfigurationModel.getStaticChildren() != null) {
            groupedPermissions.addAll(collectStaticNodesPermissions(simplifiedConfigurationModel));
        }
        return groupedPermissions;
    }

    private static List<GroupedPermission> collectStaticNodesPermissions(SimplifiedConfigurationModel simplifiedConfigurationModel) {
        return simplifiedConfigurationModel.getStaticChildren()
                .stream()
                .map(GroupedPermission::collectNodePermission)
                .collect(Collectors.toList());
    }

    /**
     * Copies users and groups into fresh lists. A node with no permissions block therefore yields
     * two empty lists rather than null, which later counts as an unrestricted node.
     */
    private static GroupedPermission collectNodePermission(PermissionsHolder node) {
        List<String> users = new LinkedList<>();
        if (node.getPermissions() != null && node.getPermissions().getUsers() != null) {
            users.addAll(node.getPermissions().getUsers());
        }
        List<String> groups = new LinkedList<>();
        if (node.getPermissions() != null && node.getPermissions().getGroups() != null) {
            groups.addAll(node.getPermissions().getGroups());
        }
        return new GroupedPermission(users, groups);
    }

    public List<String> getUsers() {
        return users;
    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * Stores the given lists as they are, and the getters hand back those same instances.
     */
    public GroupedPermission(final List<String> users, final List<String> groups) {
        this.users = users;
        this.groups = groups;
    }
}
