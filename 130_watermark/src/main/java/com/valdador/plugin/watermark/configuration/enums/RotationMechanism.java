/*
 * Offers two rotation options, METHOD_1 and METHOD_2. Each builds a combo box entry from a
 * translated label and its constant name.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum RotationMechanism implements ElementParam {
    METHOD_1("rotation-mechanism.method-1.name"),
    METHOD_2("rotation-mechanism.method-2.name");

    private final String displayName;
    /**
     * Shared by both constants, obtained on the first getDisplayName call and reused after that.
     */
    private static Translator translator;

    RotationMechanism(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        if (translator == null) {
            translator = Translators.get(RotationMechanism.class);
        }
        LocalizedString text = new LocalizedString(displayName, translator);
        return text.getOptional();
    }

    @Override
    public ComboBoxElementDto build() {
        // The name is the translation of a key such as rotation-mechanism.method-1.name. The value
        // is METHOD_1 or METHOD_2.
        return ComboBoxElementDto.builder()
                .name(this.getDisplayName())
                .value(this.name())
                .build();
    }
}
