package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * One exported property value of a gadget, shown as "name=value".
 */
@Getter
@EqualsAndHashCode(callSuper = false)
public final class ConfigurationDtoDashboardGadgetProperty extends ConfigurationDtoConfigObject {

	private final String name;
	private final String value;

	public ConfigurationDtoDashboardGadgetProperty(String name, String value) {
		super(name + "=" + value);
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
