/*
 * Registers two plugin module types with the module factory: "upgrader", and the "require" version
 * check under ResourceVersionVerifierModule.NAME.
 */
package com.valdador.pwfl.plugin.modules;

import com.valdador.plugin.framework.ModuleFactory;
import com.valdador.plugin.framework.support.module.ModuleRegistrar;

import org.springframework.stereotype.Component;

@Component
public class ModulesRegistrar implements ModuleRegistrar {

	@Override
	public void registerModules(ModuleFactory moduleFactory) {
		moduleFactory.registerModule("upgrader", UpgraderModule.class);
		moduleFactory.registerModule(ResourceVersionVerifierModule.NAME,
				ResourceVersionVerifierModule.class);
	}
}
