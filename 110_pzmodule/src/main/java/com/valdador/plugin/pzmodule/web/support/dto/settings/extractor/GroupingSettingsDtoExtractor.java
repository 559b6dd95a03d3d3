/*
 * Contract for building GroupingSettings from its DTO; the save-form extractor calls it for a
 * form's grouping section.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.GroupingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GroupingSettings;

public interface GroupingSettingsDtoExtractor {

    GroupingSettings extract(GroupingSettingsDto dto);

}
