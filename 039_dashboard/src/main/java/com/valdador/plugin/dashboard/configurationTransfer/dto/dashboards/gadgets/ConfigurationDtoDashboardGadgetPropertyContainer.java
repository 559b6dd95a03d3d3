/*
 * Wraps a list of gadget property DTOs in the shared container type used for configuration
 * transfer.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Value;

@Value
@EqualsAndHashCode(callSuper = false)
public class ConfigurationDtoDashboardGadgetPropertyContainer extends ConfigurationDtoContainer<ConfigurationDtoDashboardGadgetProperty> {

	/**
	 * Stores the caller's list reference in the inherited field as is, without copying it.
	 */
	public ConfigurationDtoDashboardGadgetPropertyContainer(List<ConfigurationDtoDashboardGadgetProperty> properties) {
		list = properties;
	}

}
