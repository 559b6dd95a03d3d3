/*
 * Pairs a plugin with the nodes of the plugins it depends on, so nested instances form a
 * dependency graph.
 */
package com.valdador.plugin.framework.support;

import com.valdador.plugin.framework.Plugin;

import java.util.Set;

import org.springframework.util.Assert;

public class PluginDependency {

    private Plugin plugin;
    private Set<PluginDependency> dependencies;

    /**
     * Spring's Assert throws IllegalArgumentException for a null plugin or set; an empty set means
     * no dependencies.
     */
    public PluginDependency(Plugin plugin, Set<PluginDependency> dependencies) {
        Assert.notNull(plugin, "Plugin must not be null");
        Assert.notNull(dependencies, "Dependencies must not be null");
        this.plugin = plugin;
        this.dependencies = dependencies;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    /**
     * Returns the same set passed to the constructor, so changes made through it show in this
     * node.
     */
    public Set<PluginDependency> getDependencies() {
        return this.dependencies;
    }

}
