package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards;

import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadget;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadgetsContainer;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * One exported user dashboard: its name, owner's user name, creation date and description, with
 * its primary assignments, gadgets and shares.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public final class ConfigurationDtoDashboard extends ConfigurationDtoConfigObject {

	private final String name;
	private final String owner;
	private final Date creationDate;
	private final String description;
	private final ConfigurationDtoDefaultDashboardsContainer defaults = new ConfigurationDtoDefaultDashboardsContainer();
	private final ConfigurationDtoDashboardGadgetsContainer gadgets = new ConfigurationDtoDashboardGadgetsContainer();
	private final ConfigurationDtoDashboardSharesContainer shares = new ConfigurationDtoDashboardSharesContainer();

	public ConfigurationDtoDashboard(String displayValue, String name, String owner, Date creationDate, String description,
			List<ConfigurationDtoDefaultDashboard> defaults, List<ConfigurationDtoDashboardGadget> gadgets,
			List<ConfigurationDtoDashboardShare> shares) {
		super(displayValue);
		this.name = name;
		this.owner = owner;
		this.creationDate = creationDate;
		this.description = description;
		this.defaults.getList().addAll(defaults);
		this.gadgets.getList().addAll(gadgets);
		this.shares.getList().addAll(shares);
	}
}
