package com.valdador.plugin.framework.support;

/**
 * Named by a plugin descriptor's {@code hook} attribute: started after the plugin context is
 * refreshed and stopped before it is destroyed.
 */
public interface PluginHook {

    void start();

    void stop();
}
