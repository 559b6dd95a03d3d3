package com.valdador.plugin.framework.support;

import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;

/**
 * A module that contributes beans to the plugin context before it is refreshed.
 */
public interface PluginContextBuilder {

    void buildContext(PluginContext context) throws PluginsException;
}
