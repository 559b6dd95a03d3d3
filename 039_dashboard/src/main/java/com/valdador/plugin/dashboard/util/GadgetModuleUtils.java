/*
 * Looks up the gadget definition registered under a key through the module accessor, returning
 * null when no module matches.
 */
package com.valdador.plugin.dashboard.util;

import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.ModuleAccessor;

import org.springframework.util.Assert;

public abstract class GadgetModuleUtils {
	
	public static GadgetDefinition getGadgetDefinition(String gadgetKey, ModuleAccessor accessor) {
		// Rejects null, empty or whitespace-only keys with IllegalArgumentException.
		Assert.hasText(gadgetKey, "Gadget key must not be null");
		Assert.notNull(accessor, "Module accessor must not be null");
		
		Module<GadgetDefinition> module = accessor.getModule(gadgetKey, GadgetDefinition.class);
		if (module == null) {
			return null;
		}
		return module.getObject();
	}
	
}
