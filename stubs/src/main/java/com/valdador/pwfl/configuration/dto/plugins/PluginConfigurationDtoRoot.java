// Stands in for the workflow server's PluginConfigurationDtoRoot: the exported configuration of one plugin.
package com.valdador.pwfl.configuration.dto.plugins;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

public class PluginConfigurationDtoRoot extends ConfigurationDtoConfigObject {

	private String pluginId;
	private String pluginName;

	public PluginConfigurationDtoRoot() {
	}

	public PluginConfigurationDtoRoot(String pluginId, String pluginName) {
		super(pluginName);
		this.pluginId = pluginId;
		this.pluginName = pluginName;
	}

	public String getPluginId() {
		return pluginId;
	}

	public String getPluginName() {
		return pluginName;
	}
}
