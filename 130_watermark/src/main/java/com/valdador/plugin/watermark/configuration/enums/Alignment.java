/*
 * Lists the four corner alignments and turns each into a combo box entry. The entry's name is a
 * translated label and its value is the constant name, so the stored value does not depend on
 * locale.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Alignment implements ElementParam {
    TOP_LEFT("alignment.top-left.name"),
    TOP_RIGHT("alignment.top-right.name"),
    BOTTOM_LEFT("alignment.bottom-left.name"),
    BOTTOM_RIGHT("alignment.bottom-right.name");

    private final String displayName;
    /**
     * Shared by all constants, fetched on the first getDisplayName call and reused afterwards.
     */
    private static Translator translator;

    Alignment(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        if (translator == null) {
            translator = Translators.get(Alignment.class);
        }
        // A key such as alignment.top-left.name is paired with the translator and resolved through
        // getOptional.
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
