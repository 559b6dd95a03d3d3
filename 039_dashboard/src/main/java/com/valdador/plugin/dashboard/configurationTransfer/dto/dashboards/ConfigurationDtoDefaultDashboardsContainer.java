/*
 * Holds default dashboard DTOs and marks its metadata hidden on construction, so every instance
 * starts hidden.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;

public class ConfigurationDtoDefaultDashboardsContainer extends ConfigurationDtoContainer<ConfigurationDtoDefaultDashboard> {

	public ConfigurationDtoDefaultDashboardsContainer() {
		getMetadata().setHidden(true);
	}
}
