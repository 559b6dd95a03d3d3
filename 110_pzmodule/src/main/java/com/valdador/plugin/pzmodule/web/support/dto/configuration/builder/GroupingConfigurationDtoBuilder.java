/*
 * Contract for turning a GroupingConfiguration entity into a GroupingConfigurationDto through one
 * build method.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.GroupingConfigurationDto;
import com.valdador.plugin.pzmodule.model.configuration.GroupingConfiguration;

public interface GroupingConfigurationDtoBuilder {
	GroupingConfigurationDto build(GroupingConfiguration entity);
}
