/*
 * Holds dashboard DTOs and sets its metadata display value to the translated "dashboards" message
 * when it is constructed.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards;

import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets.ConfigurationDtoDashboardGadgetsContainer;
import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import lombok.Getter;

public class ConfigurationDtoDashboardsContainer extends ConfigurationDtoContainer<ConfigurationDtoDashboard> {

	/**
	 * Transient keeps the translator out of Java serialization; the initializer runs before the
	 * constructor body, so the translator is ready for the label.
	 */
	@Getter
	private transient Translator translator = Translators.get(ConfigurationDtoDashboardGadgetsContainer.class);

	public ConfigurationDtoDashboardsContainer() {
		getMetadata().setDisplayValue(translator.getMessage("dashboards"));
	}
}
