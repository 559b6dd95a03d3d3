/*
 * Assembles a Settings object from a save form. Scalar fields are copied directly, and the
 * grouping and sorting sections go to their injected extractors, which in turn call the grouper
 * and sorter extractors. The owner id comes from the caller rather than the form.
 */
package com.valdador.plugin.pzmodule.web.support.dto.settings.extractor;

import com.valdador.plugin.pzmodule.model.settings.GroupingSettings;
import com.valdador.plugin.pzmodule.model.settings.Settings;
import com.valdador.plugin.pzmodule.model.settings.SortingSettings;
import com.valdador.plugin.pzmodule.web.rest.support.form.SaveSettingsForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SaveSettingsFormExtractorImpl implements SaveSettingsFormExtractor {

    @Autowired
    private GroupingSettingsDtoExtractor groupingSettingsDtoExtractor;

    @Autowired
    private SortingSettingsDtoExtractor sortingSettingsDtoExtractor;

    @Override
    public Settings extract(String ownerId, SaveSettingsForm form) {
        Settings entity = new Settings();
        entity.setAttached(form.getAttached());
        // The owner is set from the parameter; nothing in the form is read for it.
        entity.setOwnerId(ownerId);
        entity.setConfigurationId(form.getConfigurationId());
        entity.setName(form.getName());
        entity.setIsDefault(form.getIsDefault());
        entity.setShared(form.getShared());
        // Both nested sections must be non-null in the form, because their extractors read from
        // them directly.
        entity.setGroupingSettings(extractGroupingSettings(form));
        entity.setSortingSettings(extractSortingSettings(form));
        return entity;
    }

    private GroupingSettings extractGroupingSettings(SaveSettingsForm form) {
        return groupingSettingsDtoExtractor.extract(form.getGroupingSettings());
    }

    private SortingSettings extractSortingSettings(SaveSettingsForm form) {
        return sortingSettingsDtoExtractor.extract(form.getSortingSettings());
    }

}
