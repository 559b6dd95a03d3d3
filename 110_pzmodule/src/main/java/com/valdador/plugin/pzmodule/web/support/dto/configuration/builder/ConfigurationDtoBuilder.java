/*
 * Contract for mapping Configuration entities to DTOs. Each mapping comes in a list form and a
 * single form, and in a basic and a full variant. The interface alone does not define which fields
 * separate the basic mapping from the full one.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.model.configuration.Configuration;

import java.util.List;

public interface ConfigurationDtoBuilder {

  List<ConfigurationDto> buildBasic(List<Configuration> configurations);

  ConfigurationDto buildBasic(Configuration configuration);

  List<ConfigurationDto> build(List<Configuration> configurations);

  ConfigurationDto build(Configuration configuration);

}
