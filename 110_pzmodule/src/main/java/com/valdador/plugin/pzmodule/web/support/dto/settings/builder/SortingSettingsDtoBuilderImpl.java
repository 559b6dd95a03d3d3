/*
 * Wraps the sorter list of a sorting settings entity in a sorting DTO. The element conversion is
 * delegated to the injected sorter builder. The entity must be non-null. A null or empty sorter
 * list gives an empty list in the DTO.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.builder;

import com.valdador.plugin.pzmodule.api.dto.settings.SorterSettingsDto;
import com.valdador.plugin.pzmodule.api.dto.settings.SortingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SortingSettings;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SortingSettingsDtoBuilderImpl implements SortingSettingsDtoBuilder {
	
	/**
	 * Spring injects this, and it does the per-sorter mapping, so this class only wraps the
	 * result.
	 */
	@Autowired
	private SorterSettingsDtoBuilder sorterSettingsDtoBuilder;

	@Override
	public SortingSettingsDto build(SortingSettings entity) {
		SortingSettingsDto dto = new SortingSettingsDto();
		dto.setSortersSettings(buildSortersSettings(entity));
		return dto;
	}
	
	private List<SorterSettingsDto> buildSortersSettings(SortingSettings entity) {
		return sorterSettingsDtoBuilder.build(entity.getSortersSettings());
	}

}
