package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One primary assignment of an exported dashboard: the user name or the group name it is primary
 * for.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ConfigurationDtoDefaultDashboard extends ConfigurationDtoConfigObject {

	private String user;
	private String group;
}
