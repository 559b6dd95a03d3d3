// Stands in for the workflow server's ConfigurationDtoRoot: a whole transferred configuration, the server's part and the plugins'.
package com.valdador.pwfl.configuration.dto;

import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationDtoRoot {

	private ConfigurationDtoSystemRoot system = new ConfigurationDtoSystemRoot();
	private List<PluginConfigurationDtoRoot> plugins = new ArrayList<PluginConfigurationDtoRoot>();

	public ConfigurationDtoSystemRoot getSystem() {
		return system;
	}

	public void setSystem(ConfigurationDtoSystemRoot system) {
		this.system = system;
	}

	public List<PluginConfigurationDtoRoot> getPlugins() {
		return plugins;
	}

	public void setPlugins(List<PluginConfigurationDtoRoot> plugins) {
		this.plugins = plugins;
	}
}
