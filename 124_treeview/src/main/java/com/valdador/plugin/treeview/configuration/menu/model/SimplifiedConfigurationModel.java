/*
 * Gson target for the tree-view configuration JSON, keeping only the parts that carry permissions.
 * The model holds a list of static children plus a single filtered node and a single distinct
 * node. Each of them exposes a Permissions block through PermissionsHolder. Gson ignores unknown
 * JSON fields by default, so other configuration content does not break parsing. Any of the three
 * fields stays null when absent, and GroupedPermission checks each one for that.
 */
package com.valdador.plugin.treeview.configuration.menu.model;

import com.valdador.plugin.treeview.configuration.menu.model.node.DistinctChildren;
import com.valdador.plugin.treeview.configuration.menu.model.node.FilteredChildren;
import com.valdador.plugin.treeview.configuration.menu.model.node.StaticChild;

import java.util.List;

public class SimplifiedConfigurationModel {

    private List<StaticChild> staticChildren;

    private FilteredChildren filteredChildren;

    private DistinctChildren distinctChildren;

    public List<StaticChild> getStaticChildren() {
        return staticChildren;
    }

    public FilteredChildren getFilteredChildren() {
        return filteredChildren;
    }

    public DistinctChildren getDistinctChildren() {
        return distinctChildren;
    }

    public void setStaticChildren(final List<StaticChild> staticChildren) {
        this.staticChildren = staticChildren;
    }

    public void setFilteredChildren(final FilteredChildren filteredChildren) {
        this.filteredChildren = filteredChildren;
    }

    public void setDistinctChildren(final DistinctChildren distinctChildren) {
        this.distinctChildren = distinctChildren;
    }
}
