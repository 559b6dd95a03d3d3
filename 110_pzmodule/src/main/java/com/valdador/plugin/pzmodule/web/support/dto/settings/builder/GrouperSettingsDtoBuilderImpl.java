/*
 * Copies grouper settings into DTOs one by one. The column id becomes the DTO property and the
 * direction is copied unchanged.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GrouperSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class GrouperSettingsDtoBuilderImpl implements GrouperSettingsDtoBuilder {

	/**
	 * A null or empty list maps to a new empty list. Otherwise the output keeps the input order,
	 * and each element must be non-null.
	 */
	@Override
	public List<GrouperSettingsDto> build(List<GrouperSettings> entities) {
		List<GrouperSettingsDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(entities)) {
			for (GrouperSettings entity : entities) {
				dtos.add(build(entity));
			}
		}
		return dtos;
	}

	@Override
	public GrouperSettingsDto build(GrouperSettings entity) {
		GrouperSettingsDto dto = new GrouperSettingsDto();
		dto.setProperty(entity.getColumnId());
		dto.setDirection(entity.getDirection());
		return dto;
	}

}
