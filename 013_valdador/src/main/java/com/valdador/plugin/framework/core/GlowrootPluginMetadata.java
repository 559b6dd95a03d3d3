package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.config.PluginDescriptor;

/**
 * Plugin key and name taken from the plugin descriptor, exposed for Glowroot.
 */
class GlowrootPluginMetadata {

    private String key;
    private String name;

    /**
     * Key and name are copied once, when the object is constructed.
     */
    public GlowrootPluginMetadata(PluginDescriptor pluginDescriptor) {
        this.key = pluginDescriptor.getKey();
        this.name = pluginDescriptor.getName();
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
