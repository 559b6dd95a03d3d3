/*
 * Copies group sum entities into DTOs that carry just the column id. The list method calls the
 * single-entity method for each element, in input order.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.builder;

import com.valdador.plugin.pzmodule.api.dto.configuration.GroupSumDto;
import com.valdador.plugin.pzmodule.model.configuration.GroupSum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class GroupSumDtoBuilderImpl implements GroupSumDtoBuilder {

	@Override
	public List<GroupSumDto> build(List<GroupSum> entities) {
		List<GroupSumDto> dtos = new ArrayList<>();
		// A null or empty input list gives an empty list, never null.
		if(CollectionUtils.isNotEmpty(entities)) {
			for(GroupSum entity : entities) {
				dtos.add(build(entity));
			}
		}
		return dtos;
	}

	@Override
	public GroupSumDto build(GroupSum entity) {
		GroupSumDto dto = new GroupSumDto();
		dto.setColumnId(entity.getColumnId());
		return dto;
	}
}
