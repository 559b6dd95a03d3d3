/*
 * Builds settings DTOs at two levels of detail. The basic build copies only id, name, owner,
 * default and shared flags. The full build also copies the attached flag and configuration id. It
 * then fills the nested grouping and sorting DTOs through two injected builders, which in turn map
 * each grouper and sorter. The two list methods map each element with the matching single-entity
 * method.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.GroupingSettingsDto;
import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;
import com.valdador.plugin.pzmodule.api.dto.settings.SortingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SettingsDtoBuilderImpl implements SettingsDtoBuilder {

	/**
	 * Spring injects both of these. Only the full build uses them, so basic builds never touch the
	 * nested settings.
	 */
	@Autowired
	private GroupingSettingsDtoBuilder groupingSettingsDtoBuilder;
	@Autowired
	private SortingSettingsDtoBuilder sortingSettingsDtoBuilder;

	@Override
	public List<SettingsDto> buildBasic(List<Settings> entities) {
		// A null or empty list gives a new empty list, and input order is kept.
		List<SettingsDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(entities)) {
			for (Settings entity : entities) {
				dtos.add(buildBasic(entity));
			}
		}
		return dtos;
	}

	/**
	 * The attached flag, configuration id and nested settings are left unset on the DTO.
	 */
	@Override
	public SettingsDto buildBasic(Settings entity) {
		SettingsDto dto = new SettingsDto();
		dto.setId(entity.getId());
		dto.setName(entity.getName());
		dto.setOwnerId(entity.getOwnerId());
		dto.setIsDefault(entity.getIsDefault());
		dto.setShared(entity.getShared());
		return dto;
	}

	@Override
	public List<SettingsDto> build(List<Settings> entities) {
		// A null or empty list gives a new empty list. Each element gets a full build, with its
		// nested settings.
		List<SettingsDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(entities)) {
			for (Settings entity : entities) {
				dtos.add(build(entity));
			}
		}
		return dtos;
	}

	@Override
	public SettingsDto build(Settings entity) {
		SettingsDto dto = new SettingsDto();
		dto.setId(entity.getId());
		dto.setAttached(entity.getAttached());
		dto.setOwnerId(entity.getOwnerId());
		dto.setConfigurationId(entity.getConfigurationId());
		dto.setName(entity.getName());
		dto.setIsDefault(entity.getIsDefault());
		dto.setShared(entity.getShared());

		// The grouping and sorting settings of the entity must be non-null, because the nested
		// builders read their lists. Those lists may be empty or null, and then the DTO gets empty
		// lists.
		dto.setGroupingSettings(buildGroupingSettings(entity));
		dto.setSortingSettings(buildSortingSettings(entity));
		return dto;
	}

	private GroupingSettingsDto buildGroupingSettings(Settings entity) {
		return groupingSettingsDtoBuilder.build(entity.getGroupingSettings());
	}

	private SortingSettingsDto buildSortingSettings(Settings entity) {
		return sortingSettingsDtoBuilder.build(entity.getSortingSettings());
	}

}
