// Stands in for the workflow server's PluginConfigurationPropertiesMap: a value on this server and its transferable form.
package com.valdador.pwfl.configuration.plugins.mapper;

public class PluginConfigurationPropertiesMap {

	/** Joins the parts of a transferable value (name and owner); it is also a regular expression matching itself. */
	public static final String PROPERTY_VALUE_SEPARATOR = "#";

	private final String baseValue;
	private final String mappedValue;

	public PluginConfigurationPropertiesMap(String baseValue, String mappedValue) {
		this.baseValue = baseValue;
		this.mappedValue = mappedValue;
	}

	public String getBaseValue() {
		return baseValue;
	}

	public String getMappedValue() {
		return mappedValue;
	}
}
