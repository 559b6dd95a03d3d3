/*
 * Converts Grouper entities into GrouperDto objects, one at a time or as a list. The list form
 * runs each entity through the single-entity build and keeps the input order.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.GrouperDto;
import com.valdador.plugin.pzmodule.model.configuration.Grouper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class GrouperDtoBuilderImpl implements GrouperDtoBuilder {

	@Override
	public List<GrouperDto> build(List<Grouper> entities) {
		List<GrouperDto> dtos = new ArrayList<>();
		// A null or empty input skips the loop, so the result is an empty list and never null.
		if (CollectionUtils.isNotEmpty(entities)) {
			for (Grouper entity : entities) {
				dtos.add(build(entity));
			}
		}
		return dtos;
	}

	@Override
	public GrouperDto build(Grouper entity) {
		// Only the column id, stored as the dto's property, and the direction are carried over.
		GrouperDto dto = new GrouperDto();
		dto.setProperty(entity.getColumnId());
		dto.setDirection(entity.getDirection());
		return dto;
	}

}
