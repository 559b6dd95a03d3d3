/*
 * Plugin module that reads a class name from its definition and, when enabled, publishes the
 * loaded class in ExternalClassRegistry under that name; disabling removes the entry. Both enable
 * and disable depend on the name set in initModule.
 */
package com.valdador.plugin.pzmodule.module;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;

/**
 * Module registering a class from its plugin in the external class registry.
 *
 */
public class PzModuleModule extends ModuleSupport<Void> {

    private String className;

    @Override
    protected void initModule() throws PluginsException {
        className = ModuleHelper.getAttribute("class", getDefinition());
    }

    @Override
    public void enable() throws PluginsException {
        Plugin plugin = getPlugin();
        try {
            // Loading through the plugin's own class loader resolves classes only that plugin can
            // see, and a missing class becomes a PluginsException.
            Class<?> clazz = plugin.getClassLoader().loadClass(className);
            ExternalClassRegistry.add(className, clazz);
        } catch (ClassNotFoundException exception) {
            throw new PluginsException("Class specified in \"class\" attribute not found", exception);
        }
    }

    @Override
    public void disable() throws PluginsException {
        ExternalClassRegistry.remove(className);
    }
}
