/*
 * Reads the "class" attribute from the module definition when the module is initialised. On
 * enable, the module loads that class through the plugin's own class loader and registers it in
 * ExternalClassRegistry under the same name. On disable, it removes the entry by that name.
 * initModule has to run first, because enable and disable both rely on className.
 */
package com.valdador.plugin.efaktura.module;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;

public class EfakturaModule extends ModuleSupport<Void>{
    
    private String className;

    @Override
    protected void initModule() throws PluginsException {
        this.className = ModuleHelper.getAttribute("class", getDefinition());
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
