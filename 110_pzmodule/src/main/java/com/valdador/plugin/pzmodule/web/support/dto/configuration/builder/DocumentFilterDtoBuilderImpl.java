/*
 * Copies document filter entities field by field into DTOs. The list method hands each element to
 * the single-entity method, so both paths produce identical DTOs.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.DocumentFilterDto;
import com.valdador.plugin.pzmodule.model.configuration.DocumentFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class DocumentFilterDtoBuilderImpl implements DocumentFilterDtoBuilder {

	@Override
	public List<DocumentFilterDto> build(List<DocumentFilter> entities) {
		List<DocumentFilterDto> dtos = new ArrayList<>();
		// A null or empty input list yields an empty list, never null.
		if(CollectionUtils.isNotEmpty(entities)) {
			for(DocumentFilter entity : entities) {
				dtos.add(build(entity));
			}
		}
		return dtos;
	}

	@Override
	public DocumentFilterDto build(DocumentFilter entity) {
		DocumentFilterDto dto = new DocumentFilterDto();
		// The entity must be non-null here, since its getters are called directly; only type and
		// value are copied.
		dto.setType(entity.getType());
		dto.setValue(entity.getValue());
		return dto;
	}
}
