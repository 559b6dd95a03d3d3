// Stands in for the workflow server's configuration-transfer definition of a plugin: its id and the class of its exported configuration.
package com.valdador.pwfl.plugin.modules.configurationTransfer;

public class PluginConfigurationTransferDefinition {

	private final String pluginId;
	private final Class<?> configurationDtoRootClass;

	public PluginConfigurationTransferDefinition(String pluginId, Class<?> configurationDtoRootClass) {
		this.pluginId = pluginId;
		this.configurationDtoRootClass = configurationDtoRootClass;
	}

	public String getPluginId() {
		return pluginId;
	}

	public Class<?> getConfigurationDtoRootClass() {
		return configurationDtoRootClass;
	}
}
