/*
 * Stores the module definition's "class" attribute in initModule, which must run first. enable
 * loads that class through the owning plugin's class loader and registers it in
 * ExternalClassRegistry under the same name. disable removes the entry, so later lookups return
 * null.
 */
package com.valdador.plugin.sapcontentserver.module;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;

public class SapContentServerModule extends ModuleSupport<Void> {

    private String className;

    @Override
    protected void initModule() throws PluginsException {
        className = ModuleHelper.getAttribute("class", getDefinition());
    }

    @Override
    public void enable() throws PluginsException {
        Plugin plugin = getPlugin();
        try {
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
