/*
 * Contract for converting stored grouper settings, each a column id and a direction, into DTOs,
 * one at a time or as a list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GrouperSettings;

import java.util.List;

public interface GrouperSettingsDtoBuilder {

	GrouperSettingsDto build(GrouperSettings entity);

	List<GrouperSettingsDto> build(List<GrouperSettings> entities);

}
