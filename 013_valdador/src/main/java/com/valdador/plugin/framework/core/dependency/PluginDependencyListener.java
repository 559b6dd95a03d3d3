/*
 * Declares a listener notified when a plugin starts or stops, exposing that plugin.
 */
package com.valdador.plugin.framework.core.dependency;

import com.valdador.plugin.framework.Plugin;

public interface PluginDependencyListener {

    public void pluginStopped();

    public void pluginStarted();

    public Plugin getPlugin();

}
