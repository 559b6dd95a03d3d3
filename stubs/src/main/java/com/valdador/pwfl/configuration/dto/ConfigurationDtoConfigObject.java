// Stands in for the workflow server's ConfigurationDtoConfigObject: an element of an exported configuration.
package com.valdador.pwfl.configuration.dto;

public abstract class ConfigurationDtoConfigObject {

	private ConfigurationDtoMetadata metadata = new ConfigurationDtoMetadata();

	protected ConfigurationDtoConfigObject() {
	}

	protected ConfigurationDtoConfigObject(String displayValue) {
		metadata.setDisplayValue(displayValue);
	}

	public ConfigurationDtoMetadata getMetadata() {
		return metadata;
	}
}
