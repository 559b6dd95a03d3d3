package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * One exported gadget of a dashboard: its name, complete module key, the key of the plugin that
 * defines it, its layout and its property values. Shown by its name.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public final class ConfigurationDtoDashboardGadget extends ConfigurationDtoConfigObject {

	private final String name;
	private final String key;
	private final String pluginKey;
	private final ConfigurationDtoGadgetLayout layout;
	private final ConfigurationDtoDashboardGadgetPropertyContainer properties;

	public ConfigurationDtoDashboardGadget(String name, String key, String pluginKey, ConfigurationDtoGadgetLayout layout,
			List<ConfigurationDtoDashboardGadgetProperty> properties) {
		super(name);
		this.name = name;
		this.key = key;
		this.pluginKey = pluginKey;
		this.layout = layout;
		this.properties = new ConfigurationDtoDashboardGadgetPropertyContainer(properties);
	}
}
