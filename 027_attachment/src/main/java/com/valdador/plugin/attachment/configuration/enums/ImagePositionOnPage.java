/*
 * Lists six image positions, three along the top edge and three along the bottom, each carrying a
 * translation key. getDisplayName resolves that key through a translator that is fetched once and
 * cached in a static field. build packs the translated text and the constant's name into a
 * ComboboxElementDto for the controller's filtering and paging.
 */
package com.valdador.plugin.attachment.configuration.enums;

import com.valdador.plugin.attachment.configuration.dto.ComboboxElementDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum ImagePositionOnPage implements ElementParam{
    TOP_LEFT("attachment.imagePositionOnPage.topLeft.name"),
    TOP_MIDDLE("attachment.imagePositionOnPage.topMiddle.name"),
    TOP_RIGHT("attachment.imagePositionOnPage.topRight.name"),
    BOTTOM_LEFT("attachment.imagePositionOnPage.bottomLeft.name"),
    BOTTOM_MIDDLE("attachment.imagePositionOnPage.bottomMiddle.name"),
    BOTTOM_RIGHT("attachment.imagePositionOnPage.bottomRight.name");

    private final String displayName;
    private static Translator translator;

    ImagePositionOnPage(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        // The translator is fetched on the first display-name request, not when the enum is
        // initialized, and all six constants then share it.
        if (translator == null) {
            translator = Translators.get(ImagePositionOnPage.class);
        }
        LocalizedString text = new LocalizedString(displayName, translator);
        return text.getOptional();
    }

    @Override
    public ComboboxElementDto build() {
        return ComboboxElementDto.builder()
                .name(getDisplayName())
                .value(this.name())
                .build();
    }
}
