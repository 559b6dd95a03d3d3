/*
 * Carries this plugin's whole configuration as one serialized string inside a transfer root whose
 * key and name go to the superclass.
 */
package com.valdador.plugin.dataviewer.transfer;

import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

public class ConfigurationDataViewerRootDto extends PluginConfigurationDtoRoot {

	private final String configuration;

	public ConfigurationDataViewerRootDto(String pluginKey, String pluginName, String configuration) {
		super(pluginKey, pluginName);
		this.configuration = configuration;
	}

	public String getConfiguration() {
		return configuration;
	}
}
