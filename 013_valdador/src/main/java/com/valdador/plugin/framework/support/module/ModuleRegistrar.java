package com.valdador.plugin.framework.support.module;

import com.valdador.plugin.framework.ModuleFactory;

/**
 * A root-context bean that registers module types with the framework on start.
 */
public interface ModuleRegistrar {

    void registerModules(ModuleFactory moduleFactory);
}
