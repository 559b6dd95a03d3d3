// Stands in for the workflow server's PluginConfigurationTransferSupportService: the property mappings a plugin declares for transfer.
package com.valdador.pwfl.configuration.plugins;

import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;

import java.util.ArrayList;
import java.util.List;

public class PluginConfigurationTransferSupportService {

	private final PluginConfigurationService pluginConfigurationService = new PluginConfigurationService();

	/** The mappings of the plugin's provider; none for a plugin without a provider. */
	public List<PluginConfigurationPropertiesMapping> getMapping(String pluginId) {
		PluginConfigurationProvider provider = pluginConfigurationService.getProvider(pluginId);
		return provider == null ? new ArrayList<PluginConfigurationPropertiesMapping>() : provider.getPropertiesMapping();
	}
}
