/*
 * Finds the PlusProject plugin through the plugin framework and fetches beans from that plugin's
 * own Spring context. If either is absent, it throws an IllegalStateException.
 */
package com.valdador.plugin.plusprojectbridge;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PlusProjectPlugin {

    private static final String PLUSPROJECT_KEY = "com.valdador.plugin-plusproject";
    
    @Autowired
    private PluginFramework pluginFramework;

    public Plugin get() {
	// The plugin is looked up on every call, not cached. A null result is treated as "not
	// available".
	Plugin plugin = pluginFramework.getActivePlugin(PLUSPROJECT_KEY);
	if (plugin != null)
	    return plugin;
	throw new IllegalStateException("PlusProject plugin [" + PLUSPROJECT_KEY + "] is not available!");
    }

    public <T> T service(Class<T> serviceType) {
	try {
	    // Any BeansException from getBean(Class), such as no matching bean or more than one, is
	    // rethrown with the type name and the original cause.
	    return get().getContext().getBean(serviceType);
	} catch (BeansException e) {
	    throw new IllegalStateException(
		    "No service [" + serviceType.getName() + "] found in PlusProject plugin context", e);
	}
    }
}
