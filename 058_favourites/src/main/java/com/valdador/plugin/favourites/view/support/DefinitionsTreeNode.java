/*
 * Tree node holding one non-null Definition and its child nodes. Children keep insertion order,
 * and the same node object added twice appears once, since equals is not overridden here.
 */
package com.valdador.plugin.favourites.view.support;

import com.valdador.plugin.favourites.view.Definition;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.util.Assert;

public class DefinitionsTreeNode {

    private Definition definition;
    private Set<DefinitionsTreeNode> childrens = new LinkedHashSet<>();

    public DefinitionsTreeNode(Definition definition) {
        Assert.notNull(definition, "Definition must not be null");
        this.definition = definition;
    }

    public Definition getDefinition() {
        return definition;
    }

    /**
     * Returns the live set, so changes by callers alter this node's children.
     */
    public Set<DefinitionsTreeNode> getChildrens() {
        return childrens;
    }

    public void addChildren(DefinitionsTreeNode node) {
        // Null children are silently ignored.
        if (node!= null) this.childrens.add(node);
    }
    
}
