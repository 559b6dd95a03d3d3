package com.valdador.plugin.framework;

/**
 * Registry of module types: creates and initializes modules of a registered type.
 */
public interface ModuleFactory {

    /**
     * Returns the module class registered for the type, or null.
     */
    Class<? extends Module<?>> getModuleClass(String type);

    /**
     * Creates a module of the given type, or returns null if no module is registered for it.
     */
    Module<?> createModule(String type);

    void initializeModule(String type, Module<?> module);

    void registerModule(String type, Class<? extends Module<?>> moduleClass);

    void registerPluginModule(String type, Plugin plugin, Class<? extends Module<?>> moduleClass);

    void unregisterModule(String type);
}
