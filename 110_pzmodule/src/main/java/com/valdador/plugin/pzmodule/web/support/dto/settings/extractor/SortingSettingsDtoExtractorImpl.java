/*
 * Builds a SortingSettings whose sorter list is produced by the injected sorter extractor, keeping
 * the per-sorter mapping in one component.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.SortingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SorterSettings;
import com.valdador.plugin.pzmodule.model.settings.SortingSettings;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SortingSettingsDtoExtractorImpl implements SortingSettingsDtoExtractor {

    /**
     * Set by Spring field injection, so extract only works when this class is created by the
     * container.
     */
    @Autowired
    private SorterSettingsDtoExtractor sorterSettingsDtoExtractor;

    @Override
    public SortingSettings extract(SortingSettingsDto dto) {
        SortingSettings entity = new SortingSettings();
        entity.setSortersSettings(extractSortersSettings(dto));
        return entity;
    }

    /**
     * The dto must be non-null; a null sorter list inside it becomes an empty list.
     */
    private List<SorterSettings> extractSortersSettings(SortingSettingsDto dto) {
        return sorterSettingsDtoExtractor.extract(dto.getSortersSettings());
    }

}
