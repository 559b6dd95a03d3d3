/*
 * Root transfer DTO for the dashboard plugin, holding one dashboards container that is created
 * with the object. The constructor passes the plugin key and name up and appends the given
 * dashboards to the container. Lombok's equals and hashCode ignore the superclass fields.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto;

import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboard;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboardsContainer;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public final class ConfigurationDtoDashboardRoot extends PluginConfigurationDtoRoot {

	private final ConfigurationDtoDashboardsContainer dashboards = new ConfigurationDtoDashboardsContainer();

	public ConfigurationDtoDashboardRoot(String pluginKey, String pluginName, List<ConfigurationDtoDashboard> dashboardList) {
		super(pluginKey, pluginName);
		// The container already exists at this point because field initializers run before the
		// constructor body; a null list throws NullPointerException.
		dashboards.getList().addAll(dashboardList);
	}
}
