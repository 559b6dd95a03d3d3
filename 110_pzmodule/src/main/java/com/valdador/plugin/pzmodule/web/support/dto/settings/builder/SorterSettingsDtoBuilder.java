/*
 * Contract for converting stored sorter settings, each a column id and a direction, into DTOs, one
 * at a time or as a list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.SorterSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SorterSettings;

import java.util.List;

public interface SorterSettingsDtoBuilder {

	List<SorterSettingsDto> build(List<SorterSettings> entities);

	SorterSettingsDto build(SorterSettings entity);

}
