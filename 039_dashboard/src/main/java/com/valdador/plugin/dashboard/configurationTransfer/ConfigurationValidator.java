/*
 * Checks an incoming dashboard configuration before import and reports owners that will not exist
 * on the target system. The path runs from validateImportConfig to checkConfigIsNotEmpty, then to
 * the per-owner check, which builds its user list from getExistingUsers. Export validation always
 * yields an empty list.
 */
package com.valdador.plugin.dashboard.configurationTransfer;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.valdador.plugin.dashboard.configurationTransfer.dto.ConfigurationDtoDashboardRoot;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboard;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoSystemRoot;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;
import com.valdador.pwfl.configuration.validators.ConfigurationElementTransferValidatorResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationValidator {

	@Autowired
	private Plugin plugin;
	@Autowired
	private UserFinder userFinder;

	public List<ConfigurationElementTransferValidatorResult> validateExportConfig() {
		return new ArrayList<>();
	}

	public List<ConfigurationElementTransferValidatorResult> validateImportConfig(PluginConfigurationDtoRoot pluginConfig,
			ConfigurationDtoSystemRoot systemConfig) {
		// Unchecked cast: a root that is not a dashboard root throws ClassCastException here.
		ConfigurationDtoDashboardRoot config = (ConfigurationDtoDashboardRoot) pluginConfig;
		List<ConfigurationElementTransferValidatorResult> errors = new LinkedList<>();
		// When the dashboard section is not selected or has no selected dashboards, no check runs
		// and the empty list is returned.
		if (checkConfigIsNotEmpty(config)) {
			List<ConfigurationDtoDashboard> dashboards = config.getDashboards().getOnlySelectedElements();
			errors.addAll(validNotSharedDashboardsUsersExist(dashboards, systemConfig));
		}
		return errors;
	}

	private boolean checkConfigIsNotEmpty(ConfigurationDtoDashboardRoot config) {
		return config.getMetadata().isSelected() && !config.getDashboards().getOnlySelectedElements().isEmpty();
	}

	/**
	 * Validate if dashboards with no sharing - are assigned to existing users
	 */
	private List<ConfigurationElementTransferValidatorResult> validNotSharedDashboardsUsersExist(List<ConfigurationDtoDashboard> dashboards,
			ConfigurationDtoSystemRoot systemConfig) {
		List<ConfigurationElementTransferValidatorResult> errors = new LinkedList<>();
		// Groups dashboard names by owner so each missing owner yields one error; the list-backed
		// multimap keeps duplicate names.
		Multimap<String,String> multimap = ArrayListMultimap.create();
		List<String> existingUsers = getExistingUsers(systemConfig);

		for (ConfigurationDtoDashboard dashboard : dashboards) {
			// A dashboard is flagged only if its owner is unknown and it has no shares container
			// or no selected shares, so a dashboard with any selected share passes even with an
			// unknown owner.
			if (!existingUsers.contains(dashboard.getOwner())
					&& (dashboard.getShares() == null
					|| CollectionUtils.isEmpty(dashboard.getShares().getOnlySelectedElements()))
					) {
				multimap.put(dashboard.getOwner(), dashboard.getName());			}
		}
		// Example: unknown owner "ann" with unshared dashboards "Sales" and "Ops" yields one error
		// listing "Ops, Sales". Names are sorted, but the order of owners across errors is not.
		for (String userName : multimap.keySet()){
			String msg = plugin.getMessage("PLUGIN_CONFIG_TRANSFER_VALIDATOR_USER_NOT_EXIST",userName,multimap.get(userName)
					.stream()
					.sorted()
					.collect(Collectors.joining(", ")));
			errors.add(ConfigurationElementTransferValidatorResult.error(msg));
		}

		return errors;
	}

	private List<String> getExistingUsers(ConfigurationDtoSystemRoot systemConfig) {
		List<User> usersInBase = userFinder.getAll();
		List<String> allUsers = usersInBase
				.stream()
				.map(User::getUserName)
				.collect(Collectors.toList());
		// Users selected in the same system configuration count as existing, so owners transferred
		// alongside are not reported; duplicates are harmless since the list is only used with
		// contains.
		allUsers.addAll(systemConfig.getSelectedUsers());
		return allUsers;
	}

}
