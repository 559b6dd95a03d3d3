/*
 * Wraps the grouper list of a grouping settings entity in a grouping DTO. The element conversion
 * is delegated to the injected grouper builder. The entity must be non-null. Its grouper list may
 * be null or empty, and then the DTO gets an empty list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;
import com.valdador.plugin.pzmodule.api.dto.settings.GroupingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GroupingSettings;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupingSettingsDtoBuilderImpl implements GroupingSettingsDtoBuilder {

	/**
	 * Spring injects this, and it does the per-grouper mapping, so this class only wraps the
	 * result.
	 */
	@Autowired
	private GrouperSettingsDtoBuilder grouperSettingsDtoBuilder;

	@Override
	public GroupingSettingsDto build(GroupingSettings entity) {
		GroupingSettingsDto dto = new GroupingSettingsDto();
		dto.setGroupersSettings(buildGroupersSettings(entity));
		return dto;
	}

	private List<GrouperSettingsDto> buildGroupersSettings(GroupingSettings entity) {
		return grouperSettingsDtoBuilder.build(entity.getGroupersSettings());
	}

}
