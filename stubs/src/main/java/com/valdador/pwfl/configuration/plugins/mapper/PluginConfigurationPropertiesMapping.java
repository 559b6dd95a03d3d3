// Stands in for the workflow server's PluginConfigurationPropertiesMapping: how one plugin property's values translate between servers.
package com.valdador.pwfl.configuration.plugins.mapper;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class PluginConfigurationPropertiesMapping {

	private final String propertyName;
	private final List<PluginConfigurationPropertiesMap> mapping;

	public PluginConfigurationPropertiesMapping(String propertyName, List<PluginConfigurationPropertiesMap> mapping) {
		this.propertyName = propertyName;
		this.mapping = mapping;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/** The transferable form of a value of this server. */
	public Optional<String> getMappedValue(String baseValue) {
		return mapping.stream().filter(map -> Objects.equals(map.getBaseValue(), baseValue)).map(PluginConfigurationPropertiesMap::getMappedValue).findFirst();
	}

	/** This server's value for a transferred value. */
	public Optional<String> getBaseValue(String mappedValue) {
		return mapping.stream().filter(map -> Objects.equals(map.getMappedValue(), mappedValue)).map(PluginConfigurationPropertiesMap::getBaseValue).findFirst();
	}
}
