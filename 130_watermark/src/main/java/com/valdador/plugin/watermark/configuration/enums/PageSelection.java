/*
 * Lists which pages receive the watermark: the first, the last or every page. Each constant builds
 * a combo box entry with a translated label as name and its constant name as value.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum PageSelection implements ElementParam {
    FIRST_PAGE("page-selection.first-page.name"),
    LAST_PAGE("page-selection.last-page.name"),
    EVERY_PAGE("page-selection.every-page.name");

    private final String displayName;
    /**
     * Shared by all constants, fetched on the first getDisplayName call and kept for later calls.
     */
    private static Translator translator;

    PageSelection(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        if (translator == null) {
            translator = Translators.get(PageSelection.class);
        }
        // A key such as page-selection.every-page.name is paired with the translator and resolved
        // through getOptional.
        LocalizedString text = new LocalizedString(displayName, translator);
        return text.getOptional();
    }

    @Override
    public ComboBoxElementDto build() {
        return ComboBoxElementDto.builder()
                .name(this.getDisplayName())
                .value(this.name())
                .build();
    }
}
