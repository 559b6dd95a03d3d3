package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One share of an exported dashboard: its type (USER, GROUP or ALL) and, for USER and GROUP, the
 * user or group name.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ConfigurationDtoDashboardShare extends ConfigurationDtoConfigObject {

	private String type;
	private String resource;
}
