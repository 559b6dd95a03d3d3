// Stands in for the workflow server's configuration-transfer metadata: how an exported element is shown and whether it is selected.
package com.valdador.pwfl.configuration.dto;

public class ConfigurationDtoMetadata {

	private String displayValue;
	private boolean hidden;
	private boolean selected = true;
	private boolean configContainer = true;
	private boolean displayProperties = true;

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isConfigContainer() {
		return configContainer;
	}

	public void setConfigContainer(boolean configContainer) {
		this.configContainer = configContainer;
	}

	public boolean isDisplayProperties() {
		return displayProperties;
	}

	public void setDisplayProperties(boolean displayProperties) {
		this.displayProperties = displayProperties;
	}
}
