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

	/** A definition for each plugin offering configuration transfer: the class its provider declares it exports (none when it declares only the base class). */
	public java.util.List<com.valdador.pwfl.plugin.modules.configurationTransfer.PluginConfigurationTransferDefinition> getAllPluginTransferDefinitions() {
		java.util.List<com.valdador.pwfl.plugin.modules.configurationTransfer.PluginConfigurationTransferDefinition> definitions = new java.util.ArrayList<>();
		for (Map.Entry<String, PluginConfigurationProvider> provider : PROVIDERS.entrySet()) {
			Class<?> root;
			try {
				root = provider.getValue().getClass().getMethod("exportConfig").getReturnType();
				if (root == com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot.class) {
					root = null;
				}
			} catch (NoSuchMethodException e) {
				root = null;
			}
			definitions.add(new com.valdador.pwfl.plugin.modules.configurationTransfer.PluginConfigurationTransferDefinition(provider.getKey(), root));
		}
		return definitions;
	}
}
