package com.valdador.plugin.framework.support.processor;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;

/**
 * A root-context bean called for every plugin the framework starts and stops.
 */
public interface PluginProcessor {

    void processBeforeInitialization(Plugin plugin) throws PluginsException;

    void processAfterInitialization(Plugin plugin) throws PluginsException;

    void processBeforeDestruction(Plugin plugin) throws PluginsException;
}
