/*
 * Builds the DTO for initial filter values by converting the eq, gt and lt parts separately
 * through the injected FilterInitDtoBuilder.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterInitDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.FiltersInitDto;
import com.valdador.plugin.pzmodule.model.configuration.FilterInit;
import com.valdador.plugin.pzmodule.model.configuration.FiltersInit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FiltersInitDtoBuilderImpl implements FiltersInitDtoBuilder {

	@Autowired
	private FilterInitDtoBuilder filterInitDtoBuilder;
	
	@Override
	public FiltersInitDto build(FiltersInit entity) {
		FiltersInitDto dto = new FiltersInitDto();
		// A null entity returns an empty DTO. With FilterInitDtoBuilderImpl, a null eq, gt or lt
		// part still becomes an empty FilterInitDto, not null.
		if(entity != null) {
			dto.setEq(buildFilterInit(entity.getEq()));
			dto.setGt(buildFilterInit(entity.getGt()));
			dto.setLt(buildFilterInit(entity.getLt()));
		}
		return dto;
	}

	private FilterInitDto buildFilterInit(FilterInit entity) {
		return filterInitDtoBuilder.build(entity);
	}
}
