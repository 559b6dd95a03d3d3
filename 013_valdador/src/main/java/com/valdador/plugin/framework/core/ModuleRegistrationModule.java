/*
 * Reads a module type and class name from this module's definition and loads that class through
 * the owning plugin's class loader. Enabling registers the class with the injected factory under
 * that type, and disabling unregisters it, so initModule must run before enable.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.ModuleFactory;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ClassUtils;

public class ModuleRegistrationModule extends ModuleSupport<Void> {

	public static final String MODULE_TYPE = "register-module";
	
	@Autowired
	private ModuleFactory moduleFactory;
	private String moduleType;
	private Class<? extends Module<?>> moduleClass;
	
	@Override
	protected void initModule() throws PluginsException {
		moduleType = ModuleHelper.getAttribute("type", getDefinition());
		String className = ModuleHelper.getAttribute("class", getDefinition());
		moduleClass = loadModuleClass(className);
	}
	
	@SuppressWarnings("unchecked")
	private Class<? extends Module<?>> loadModuleClass(String className) {
		try {
			Class<?> clazz = getPlugin().getClassLoader().loadClass(className);
			// Rejects any class that is neither Module nor a subtype, which keeps the unchecked
			// cast below sound.
			if (!ClassUtils.isAssignable(Module.class, clazz)) {
				throw new PluginsException("Class [" + className + "] is not valid module class (must implement " + Module.class + ")");
			}
			return (Class<? extends Module<?>>) clazz;
		} catch (ClassNotFoundException e) {
			// A missing class becomes a PluginsException that names the plugin searched.
			throw new PluginsException("Class [" + className + "] not found in [" + getPlugin() + "]", e);
		}
	}

	@Override
	public void enable() throws PluginsException {
		moduleFactory.registerPluginModule(moduleType, getPlugin(), moduleClass);
	}

	@Override
	public void disable() {
		// Removal is by type alone; the plugin is not passed.
		moduleFactory.unregisterModule(moduleType);
	}

}
