/*
 * Declares turning GrouperSettingsDto entries into GrouperDto objects, one at a time or as a list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.configuration.supplier;

import com.valdador.plugin.pzmodule.api.dto.configuration.GrouperDto;
import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;

import java.util.List;

public interface GrouperDtoSupplier {
    List<GrouperDto> supply(List<GrouperSettingsDto> settingsList);

    GrouperDto supply(GrouperSettingsDto settings);
}
