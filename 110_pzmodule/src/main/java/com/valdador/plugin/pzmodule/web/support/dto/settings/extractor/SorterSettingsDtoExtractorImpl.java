/*
 * Copies sorter DTOs into new SorterSettings objects. The list method loops over the single-item
 * method, so both use one field mapping.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.SorterSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.SorterSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class SorterSettingsDtoExtractorImpl implements SorterSettingsDtoExtractor {

    @Override
    public List<SorterSettings> extract(List<SorterSettingsDto> dtos) {
        List<SorterSettings> entities = new ArrayList<>();

        // Null or empty input skips the loop and gives a new empty list. Element order is kept, so
        // two DTOs give two sorters in the same order.
        if (CollectionUtils.isNotEmpty(dtos)) {
            for (SorterSettingsDto dto : dtos) {
                entities.add(extract(dto));
            }
        }

        return entities;
    }

    @Override
    public SorterSettings extract(SorterSettingsDto dto) {
        SorterSettings entity = new SorterSettings();
        entity.setColumnId(dto.getProperty());
        entity.setDirection(dto.getDirection());
        return entity;
    }

}
