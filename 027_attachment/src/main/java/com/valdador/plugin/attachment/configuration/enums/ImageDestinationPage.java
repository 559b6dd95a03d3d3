/*
 * Lists the first-page and last-page choices. Each constant holds a translation key, turns it into
 * localized text when asked, and returns that text with its constant name as a ComboboxElementDto.
 */
package com.valdador.plugin.attachment.configuration.enums;

import com.valdador.plugin.attachment.configuration.dto.ComboboxElementDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum ImageDestinationPage implements ElementParam{
    FIRST_PAGE("attachment.ImageDestinationPage.firstPage.name"),
    LAST_PAGE("attachment.ImageDestinationPage.lastPage.name");

    /**
     * This holds the translation key, not the shown text, which getDisplayName resolves on each
     * call.
     */
    private final String displayName;
    /**
     * This is looked up on first use and then reused by both constants.
     */
    private static Translator translator;

    ImageDestinationPage(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        if (translator == null) {
            translator = Translators.get(ImagePositionOnPage.class);
        }
        LocalizedString text = new LocalizedString(displayName, translator);
        return text.getOptional();
    }

    @Override
    public ComboboxElementDto build() {
        // The value is the constant name, for example LAST_PAGE, while the name is the translated
        // text.
        return ComboboxElementDto.builder()
                .name(getDisplayName())
                .value(this.name())
                .build();
    }
}
