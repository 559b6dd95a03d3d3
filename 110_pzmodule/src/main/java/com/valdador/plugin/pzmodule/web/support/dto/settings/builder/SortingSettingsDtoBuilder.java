/*
 * Contract for converting a sorting settings entity into its DTO, which holds the converted sorter
 * list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.SortingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SortingSettings;

public interface SortingSettingsDtoBuilder {

	SortingSettingsDto build(SortingSettings entity);
	
}
