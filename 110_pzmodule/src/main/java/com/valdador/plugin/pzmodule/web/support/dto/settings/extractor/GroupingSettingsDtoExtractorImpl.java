/*
 * Builds a GroupingSettings whose grouper list comes from the injected grouper extractor, so the
 * per-grouper mapping lives in one place.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.api.dto.settings.GroupingSettingsDto;
import com.valdador.plugin.pzmodule.model.settings.GrouperSettings;
import com.valdador.plugin.pzmodule.model.settings.GroupingSettings;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupingSettingsDtoExtractorImpl implements GroupingSettingsDtoExtractor {

    /**
     * Injected by Spring; it stays null if this class is instantiated directly rather than through
     * the container.
     */
    @Autowired
    private GrouperSettingsDtoExtractor grouperSettingsDtoExtractor;

    @Override
    public GroupingSettings extract(GroupingSettingsDto dto) {
        GroupingSettings entity = new GroupingSettings();
        entity.setGroupersSettings(extractGroupersSettings(dto));
        return entity;
    }

    /**
     * The dto must be non-null; a null grouper list inside it yields an empty list.
     */
    private List<GrouperSettings> extractGroupersSettings(GroupingSettingsDto dto) {
        return grouperSettingsDtoExtractor.extract(dto.getGroupersSettings());
    }

}
