/*
 * Registers the framework's three built-in modules with the given ModuleFactory, pairing each
 * fixed string name with its implementing class so the factory can later look the module type up
 * by that name.
 */
package com.valdador.plugin.framework;

import com.valdador.plugin.framework.core.ModuleRegistrationModule;
import com.valdador.plugin.framework.service.ComponentImportModule;
import com.valdador.plugin.framework.support.i18n.I18NModule;
import com.valdador.plugin.framework.support.module.ModuleRegistrar;

/**
 * Rejestruje wszystkie wbudowane moduły szkieletu.
 * 
 */
public class StandardModulesRegistrar implements ModuleRegistrar {

	@Override
	public void registerModules(ModuleFactory moduleFactory) {
		moduleFactory.registerModule("i18n", I18NModule.class);
		moduleFactory.registerModule("register-module", ModuleRegistrationModule.class);
		moduleFactory.registerModule("component-import", ComponentImportModule.class);
	}

}
