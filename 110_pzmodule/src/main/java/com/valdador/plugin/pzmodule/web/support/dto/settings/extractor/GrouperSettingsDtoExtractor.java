/*
 * Contract for turning grouper DTOs into GrouperSettings model objects, either one at a time or as
 * a whole list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GrouperSettings;

import java.util.List;

public interface GrouperSettingsDtoExtractor {

    List<GrouperSettings> extract(List<GrouperSettingsDto> dtos);

    GrouperSettings extract(GrouperSettingsDto dto);

}
