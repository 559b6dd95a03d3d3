/*
 * Contract for turning sorter DTOs into SorterSettings model objects, singly or as a list, in the
 * same shape as the grouper extractor.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.SorterSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SorterSettings;

import java.util.List;

public interface SorterSettingsDtoExtractor {

    List<SorterSettings> extract(List<SorterSettingsDto> dtos);

    SorterSettings extract(SorterSettingsDto dto);

}
