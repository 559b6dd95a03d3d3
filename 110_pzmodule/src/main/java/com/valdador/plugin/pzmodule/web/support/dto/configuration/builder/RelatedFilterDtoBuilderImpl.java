/*
 * Converts RelatedFilter entities into RelatedFilterDto objects. The list form passes each element
 * to the single form and keeps the input order.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.RelatedFilterDto;
import com.valdador.plugin.pzmodule.model.configuration.RelatedFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class RelatedFilterDtoBuilderImpl implements RelatedFilterDtoBuilder {

	@Override
	public List<RelatedFilterDto> build(List<RelatedFilter> entities) {
		List<RelatedFilterDto> dtos = new ArrayList<>();

		// Null or empty input returns an empty list rather than null.
		if (CollectionUtils.isNotEmpty(entities)) {
			for (RelatedFilter entity : entities) {
				dtos.add(build(entity));
			}
		}

		return dtos;
	}

	@Override
	public RelatedFilterDto build(RelatedFilter entity) {
		RelatedFilterDto dto = new RelatedFilterDto();
		// Only the filter id is carried over, renamed from filterId to id.
		dto.setId(entity.getFilterId());
		return dto;
	}

}
