/*
 * Builds filter relation DTOs by handing each entity's related-filter list to the injected
 * RelatedFilterDtoBuilder. The relation DTO itself carries only that converted list, and the list
 * method delegates per element.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.FilterRelationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.RelatedFilterDto;
import com.valdador.plugin.pzmodule.model.configuration.FilterRelation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilterRelationDtoBuilderImpl implements FilterRelationDtoBuilder {

	/**
	 * Injected by Spring and needed by every single-entity build, since the related filters are
	 * converted through it.
	 */
	@Autowired
	private RelatedFilterDtoBuilder relatedFilterDtoBuilder;
	
	@Override
	public List<FilterRelationDto> build(List<FilterRelation> entities) {
		List<FilterRelationDto> dtos = new ArrayList<>();
		// A null or empty input list returns an empty list rather than null.
		if(CollectionUtils.isNotEmpty(entities)) {
			for(FilterRelation entity : entities) {
				dtos.add(build(entity));
			}
		}
		return dtos;
	}

	@Override
	public FilterRelationDto build(FilterRelation entity) {
		FilterRelationDto dto = new FilterRelationDto();
		dto.setRelatedFilters(buildRelatedFilters(entity));
		return dto;
	}

	private List<RelatedFilterDto> buildRelatedFilters(FilterRelation entity) {
		return relatedFilterDtoBuilder.build(entity.getRelatedFilters());
	}
}
