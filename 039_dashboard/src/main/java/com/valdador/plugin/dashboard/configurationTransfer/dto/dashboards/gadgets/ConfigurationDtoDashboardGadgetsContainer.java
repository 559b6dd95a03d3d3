/*
 * Container for gadget DTOs whose display label is the translated "gadgets" message, set when the
 * container is built.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoContainer;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public class ConfigurationDtoDashboardGadgetsContainer extends ConfigurationDtoContainer<ConfigurationDtoDashboardGadget> {

	/**
	 * Field initializers run before the constructor body, so the translator is ready when the
	 * label is set. Being transient, it is excluded from Java serialization.
	 */
	private transient Translator translator = Translators.get(ConfigurationDtoDashboardGadgetsContainer.class);
	
	public ConfigurationDtoDashboardGadgetsContainer() {
		this.getMetadata().setDisplayValue(translator.getMessage("gadgets"));
	}

	public Translator getTranslator() {
		return translator;
	}

}
