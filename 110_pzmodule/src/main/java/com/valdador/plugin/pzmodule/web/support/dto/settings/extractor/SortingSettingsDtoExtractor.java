/*
 * Contract for building SortingSettings from its DTO; the save-form extractor calls it for a
 * form's sorting section.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.SortingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SortingSettings;

public interface SortingSettingsDtoExtractor {

    SortingSettings extract(SortingSettingsDto dto);

}
