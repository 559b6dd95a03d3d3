package com.valdador.plugin.framework.service;

import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.service.proxy.ServiceProxyFactory;
import com.valdador.plugin.framework.support.PluginContextBuilder;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;

/**
 * This module imports a service registered in the OSGi container and registers it as a bean in the plugin context. Usage:
 * 
 * <pre>
 *   {@code <component-import interface="com.mycompany.Interface" />} or
 *   {@code <component-import interface="com.mycompany.Interface" filter="(someDetail=someValue)" optional="false" />}
 * </pre>
 * 
 * During context building, the module registers a singleton in the plugin context under the module key. This bean is a
 * proxy for the service registered in OSGi container. Unless the import is optional, the service is registered as a
 * dependency of the plugin and must be available.
 */
public class ComponentImportModule extends ModuleSupport<Void> implements PluginContextBuilder {

	/**
	 * Module type name by which a component-import element is recognised.
	 */
	public static final String MODULE_TYPE = "component-import";

	private String name;
	private String className;
	private String filter;
	private boolean optional;

	@Override
	protected void initModule() throws PluginsException {
		name = getKey().getModuleKey();
		className = ModuleHelper.getAttribute("interface", getDefinition());
		filter = ModuleHelper.getAttribute("filter", getDefinition(), true);
		// Boolean.valueOf returns false for null or any text other than "true", so a missing
		// optional attribute makes the import mandatory.
		optional = Boolean.valueOf(ModuleHelper.getAttribute("optional", getDefinition(), true));
		if (ModuleHelper.hasAttribute("source", getDefinition())) {
			logger.warn("Attribute [source] is deprecated. Use 'filter=\"(source=system)\" if you want to limit the scope of import.");
		}
	}

	@Override
	public void buildContext(final PluginContext context) throws PluginsException {
		OsgiPlugin plugin = (OsgiPlugin) context.getPlugin();

		ServiceDescriptor descriptor = new ServiceDescriptor(className, filter);
		// Only mandatory imports become plugin dependencies. Optional ones get a proxy even when
		// no matching service exists.
		if (!optional) {
			plugin.registerDependency(new ServiceDependency(plugin, descriptor));
		}

		ServiceReference<?> service = plugin.getServiceReference(descriptor);
		// A mandatory import whose service is absent fails context building, and no proxy bean is
		// registered.
		if (!optional && !service.isAvailable()) {
			throw new ServiceUnavailableException(descriptor, "Mandatory service is not available");
		}

		ServiceProxyFactory factory = new ServiceProxyFactory(plugin, service);
		// The bean name is the module key, so each import is its own singleton in the plugin
		// context.
		plugin.getContext().registerSingleton(name, factory.getProxy());
	}

}
