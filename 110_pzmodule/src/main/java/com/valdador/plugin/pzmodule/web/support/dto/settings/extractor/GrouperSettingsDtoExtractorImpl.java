/*
 * Copies grouper DTOs into new GrouperSettings objects. The list method passes each element to the
 * single-item method, so both share one field mapping.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.GrouperSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GrouperSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class GrouperSettingsDtoExtractorImpl implements GrouperSettingsDtoExtractor {

    @Override
    public List<GrouperSettings> extract(List<GrouperSettingsDto> dtos) {
        // A fresh list is returned even for null or empty input, so callers get an empty list
        // rather than null.
        List<GrouperSettings> entities = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(dtos)) {
            for (GrouperSettingsDto dto : dtos) {
                entities.add(extract(dto));
            }
        }

        return entities;
    }

    @Override
    public GrouperSettings extract(GrouperSettingsDto dto) {
        GrouperSettings entity = new GrouperSettings();
        // The DTO's property value becomes the column id.
        entity.setColumnId(dto.getProperty());
        entity.setDirection(dto.getDirection());
        return entity;
    }

}
