/*
 * Copies sorter settings into DTOs one by one. The column id becomes the DTO property and the
 * direction is copied unchanged.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.SorterSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SorterSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class SorterSettingsDtoBuilderImpl implements SorterSettingsDtoBuilder {

	/**
	 * A null or empty list maps to a new empty list. Otherwise output keeps input order and each
	 * element must be non-null.
	 */
	@Override
	public List<SorterSettingsDto> build(List<SorterSettings> entities) {
		List<SorterSettingsDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(entities)) {
			for (SorterSettings entity : entities) {
				dtos.add(build(entity));
			}
		}
		return dtos;
	}

	@Override
	public SorterSettingsDto build(SorterSettings entity) {
		SorterSettingsDto dto = new SorterSettingsDto();
		dto.setProperty(entity.getColumnId());
		dto.setDirection(entity.getDirection());
		return dto;
	}
}
