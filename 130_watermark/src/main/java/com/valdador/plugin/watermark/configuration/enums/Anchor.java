/*
 * Lists nine anchor points forming a three-by-three grid: top, center and bottom rows by left,
 * middle and right columns. Each becomes a combo box entry with a translated label as name and its
 * constant name as value.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Anchor implements ElementParam {
    TOP_LEFT("anchor.top-left.name"),
    TOP_MIDDLE("anchor.top-middle.name"),
    TOP_RIGHT("anchor.top-right.name"),
    CENTER_LEFT("anchor.center-left.name"),
    CENTER_MIDDLE("anchor.center-middle.name"),
    CENTER_RIGHT("anchor.center-right.name"),
    BOTTOM_LEFT("anchor.bottom-left.name"),
    BOTTOM_MIDDLE("anchor.bottom-middle.name"),
    BOTTOM_RIGHT("anchor.bottom-right.name");

    private final String displayName;
    /**
     * Shared by all constants, looked up on the first getDisplayName call and reused by later
     * calls.
     */
    private static Translator translator;

    Anchor(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        if (translator == null) {
            translator = Translators.get(Anchor.class);
        }
        LocalizedString text = new LocalizedString(displayName, translator);
        return text.getOptional();
    }

    @Override
    public ComboBoxElementDto build() {
        // The value is name(), for example CENTER_MIDDLE, and stays the same in every locale. Only
        // the name follows the translation of anchor.center-middle.name.
        return ComboBoxElementDto.builder()
                .name(this.getDisplayName())
                .value(this.name())
                .build();
    }
}
