/*
 * Copies a FilterInit's type and value into a new DTO, and always returns a DTO, even when given a
 * null entity.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterInitDto;
import com.valdador.plugin.pzmodule.model.configuration.FilterInit;

import org.springframework.stereotype.Component;

@Component
public class FilterInitDtoBuilderImpl implements FilterInitDtoBuilder {

	@Override
	public FilterInitDto build(FilterInit entity) {
		FilterInitDto dto = new FilterInitDto();
		// A null entity leaves the DTO's type and value unset instead of throwing.
		if(entity != null) {
			dto.setType(entity.getType());
			dto.setValue(entity.getValue());
		}
		return dto;
	}
}
