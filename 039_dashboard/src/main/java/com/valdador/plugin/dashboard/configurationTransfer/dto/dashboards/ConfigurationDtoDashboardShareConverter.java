/*
 * Turns dashboard share entities into transfer DTOs, each with a type string and, for user and
 * group shares, the name of the shared resource. The set version maps every element and returns a
 * list ordered by the set's iteration.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards;

import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;
import com.valdador.plugin.dashboard.internal.sharing.EveryoneShare;
import com.valdador.plugin.dashboard.internal.sharing.GroupShare;
import com.valdador.plugin.dashboard.internal.sharing.UserShare;
import com.valdador.plugin.framework.PluginsException;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ConfigurationDtoDashboardShareConverter {

	public List<ConfigurationDtoDashboardShare> convertToDto(Set<DashboardShare> shares) {
		return shares.stream()
				.map(this::convertToDto)
				.collect(Collectors.toList());
	}

	public ConfigurationDtoDashboardShare convertToDto(DashboardShare share) {
		ConfigurationDtoDashboardShare dto = new ConfigurationDtoDashboardShare();

		// An everyone share carries no resource, so only the type "ALL" is set.
		if (share instanceof EveryoneShare) {
			dto.setType("ALL");
			return dto;
		}

		if (share instanceof UserShare) {
			dto.setType("USER");
			dto.setResource(((UserShare) share).getUser().getUserName());
			return dto;
		}

		if (share instanceof GroupShare) {
			dto.setType("GROUP");
			dto.setResource(((GroupShare) share).getGroup().getName());
			return dto;
		}

		// Any other share subtype raises a PluginsException; a null share fails here with
		// NullPointerException, since no instanceof check matches null.
		throw new PluginsException("Unknown DashboardShare object type " + share.getClass());
	}
}
