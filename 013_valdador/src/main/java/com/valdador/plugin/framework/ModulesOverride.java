package com.valdador.plugin.framework;

/**
 * Lets the host replace the class of framework module types.
 */
public interface ModulesOverride {

    void overrideModules(Overrides overrides);

    interface Overrides {
        ModuleOverride overrideModule(String type);
    }

    interface ModuleOverride {
        Overrides withModuleClass(Class<? extends Module<?>> moduleClass);
    }
}
