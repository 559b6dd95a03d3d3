/*
 * Contract for converting one FilterInit entity, which holds a filter type and value, into its
 * DTO.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterInitDto;
import com.valdador.plugin.pzmodule.model.configuration.FilterInit;

public interface FilterInitDtoBuilder {

	FilterInitDto build(FilterInit entity);
}
