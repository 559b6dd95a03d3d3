// Stands in for the workflow server's PluginConfigurationService: the configuration-transfer providers of the plugins.
package com.valdador.pwfl.configuration.plugins;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One set of providers for the whole server; every instance sees the same providers. */
public class PluginConfigurationService {

	private static final Map<String, PluginConfigurationProvider> PROVIDERS = new ConcurrentHashMap<String, PluginConfigurationProvider>();

	public void register(String pluginId, PluginConfigurationProvider provider) {
		PROVIDERS.put(pluginId, provider);
	}

	public void unregister(String pluginId) {
		PROVIDERS.remove(pluginId);
	}

	/** The provider of the plugin, or null when it offers none. */
	public PluginConfigurationProvider getProvider(String pluginId) {
		return PROVIDERS.get(pluginId);
	}
}
