/*
 * Contract for converting settings entities into DTOs, in a basic form without nesting and a full
 * form, each for one entity or a list.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;
import com.valdador.plugin.pzmodule.model.settings.Settings;

import java.util.List;

public interface SettingsDtoBuilder {

	/**
	 * The basic form fills only the summary fields, while build also fills the nested grouping and
	 * sorting settings.
	 */
	List<SettingsDto> buildBasic(List<Settings> entities);

	SettingsDto buildBasic(Settings entity);

	List<SettingsDto> build(List<Settings> entities);

	SettingsDto build(Settings entity);

}
