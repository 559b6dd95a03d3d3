package com.valdador.plugin.framework;

import java.util.List;

/**
 * Gives access to the modules of the active plugins.
 */
public interface ModuleAccessor {

    /**
     * Returns the module with the given complete key ({@code plugin:module}) if its object is of
     * the given class, or null.
     */
    <M> Module<M> getModule(String key, Class<M> objectClass);

    <M> List<Module<M>> getModules(Class<M> objectClass);
}
