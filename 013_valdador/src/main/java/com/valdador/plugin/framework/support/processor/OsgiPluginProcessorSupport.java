/*
 * Adapts the generic plugin lifecycle hooks to OSGi plugins. Each final hook taking a Plugin casts
 * it and forwards to the matching overload taking an OsgiPlugin, which subclasses override; those
 * overloads do nothing by default. A plugin that is not an OsgiPlugin makes any hook throw
 * IllegalStateException.
 */
package com.valdador.plugin.framework.support.processor;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.core.OsgiPlugin;

/**
 * Support class for a OSGi plugin processors.
 * 
 */
public class OsgiPluginProcessorSupport extends PluginProcessorSupport {

	/*
	 * @see PluginProcessorSupport#processBeforeInitialization(Plugin)
	 */
	
	public final void processBeforeInitialization(Plugin plugin) throws PluginsException {
		processBeforeInitialization(osgiPlugin(plugin));
	}

	/**
	 * Empty by default, so a subclass overrides only the phases it needs.
	 */
	public void processBeforeInitialization(OsgiPlugin osgiPlugin) throws PluginsException { }

	/*
	 * @see PluginProcessorSupport#processAfterInitialization(Plugin)
	 */
	
	public final void processAfterInitialization(Plugin plugin) throws PluginsException {
		processAfterInitialization(osgiPlugin(plugin));	
	}

	public void processAfterInitialization(OsgiPlugin osgiPlugin) throws PluginsException { }
	
	/*
	 * @see PluginProcessorSupport#processBeforeDestruction(Plugin)
	 */
	
	public final void processBeforeDestruction(Plugin plugin) throws PluginsException {
		processBeforeDestruction(osgiPlugin(plugin));
	}

	public void processBeforeDestruction(OsgiPlugin osgiPlugin) throws PluginsException { }
	
	/**
	 * A null plugin also fails the instanceof test, so overrides never receive null.
	 */
	private OsgiPlugin osgiPlugin(Plugin plugin) {
		if (plugin instanceof OsgiPlugin) {
			return (OsgiPlugin) plugin;
		} else {
			throw new IllegalStateException("Processing plugin [" + plugin +  "] is not OSGi-based!");
		}
	}

}
