/*
 * Contract for converting a grouping settings entity into its DTO, which holds the converted
 * grouper list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.GroupingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GroupingSettings;

public interface GroupingSettingsDtoBuilder {

	GroupingSettingsDto build(GroupingSettings entity);
	
}
