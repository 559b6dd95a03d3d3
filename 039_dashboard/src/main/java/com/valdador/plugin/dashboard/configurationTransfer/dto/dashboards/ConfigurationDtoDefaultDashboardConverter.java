/*
 * Turns primary dashboard entities into default dashboard DTOs carrying the user name, the group
 * name, or both. The list version maps each entity in order.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards;

import com.valdador.plugin.dashboard.internal.PrimaryDashboard;

import java.util.List;
import java.util.stream.Collectors;

public class ConfigurationDtoDefaultDashboardConverter {

	public List<ConfigurationDtoDefaultDashboard> convertToDto(List<PrimaryDashboard> defaultDashboards) {
		return defaultDashboards.stream()
				.map(this::convertToDto)
				.collect(Collectors.toList());
	}

	public ConfigurationDtoDefaultDashboard convertToDto(PrimaryDashboard defaultDashboard) {
		ConfigurationDtoDefaultDashboard dto = new ConfigurationDtoDefaultDashboard();

		// User and group are copied independently: with both null the DTO has neither set, and
		// with both present it carries both names.
		if (defaultDashboard.getUser() != null) {
			dto.setUser(defaultDashboard.getUser().getUserName());
		}

		if (defaultDashboard.getGroup() != null) {
			dto.setGroup(defaultDashboard.getGroup().getName());
		}

		return dto;
	}
}
