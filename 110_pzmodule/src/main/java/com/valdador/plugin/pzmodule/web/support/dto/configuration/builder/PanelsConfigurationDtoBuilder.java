/*
 * Contract for converting a PanelsConfiguration entity into a PanelsConfigurationDto through a
 * single build method.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.PanelsConfigurationDto;
import com.valdador.plugin.pzmodule.model.configuration.PanelsConfiguration;

public interface PanelsConfigurationDtoBuilder {
	PanelsConfigurationDto build(PanelsConfiguration panelsConfiguration);
}
