/*
 * Immutable holder of a parsed plugin descriptor; the constructor normalizes the optional parts so
 * getters never return a blank hook, null details or a null module list.
 */
package com.valdador.plugin.framework.config;

import java.util.Collections;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Contents of a plugin descriptor ({@code valdador-plugin.xml}).
 */
public class PluginDescriptor {

    private final String key;

    private final String name;

    private final String hook;

    private final PluginDetails details;

    private final List<ModuleDefinition> modules;

    public PluginDescriptor(String key, String name, String hook, PluginDetails details,
            List<ModuleDefinition> modules) {
        this.key = key;
        this.name = name;
        // A blank or empty hook class name counts as no hook, so callers need to test only for
        // null.
        this.hook = StringUtils.hasText(hook) ? hook : null;
        // Missing details default to no description, no author and a license-only requirement set.
        this.details = details != null ? details : new PluginDetails();
        // A read-only view over the given list rather than a copy; an absent list becomes empty.
        this.modules = modules != null ? Collections.unmodifiableList(modules) : Collections.emptyList();
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Class name of the plugin hook, or null when the plugin has none.
     */
    public String getHook() {
        return hook;
    }

    public PluginDetails getDetails() {
        return details;
    }

    public List<ModuleDefinition> getModules() {
        return modules;
    }

    @Override
    public String toString() {
        return "PluginDescriptor[key=" + key + ", name=" + name + "]";
    }
}
