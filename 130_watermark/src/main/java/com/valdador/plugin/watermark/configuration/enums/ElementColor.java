/*
 * Lists thirteen colors offered for watermark elements. Each builds a combo box entry whose name
 * is the label translated from its color key and whose value is the constant name.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum ElementColor implements ElementParam {
    WHITE("color.white.name"),
    LIGHT_GRAY("color.light-gray.name"),
    GRAY("color.gray.name"),
    DARK_GRAY("color.dark-gray.name"),
    BLACK("color.black.name"),
    RED("color.red.name"),
    PINK("color.pink.name"),
    ORANGE("color.orange.name"),
    YELLOW("color.yellow.name"),
    GREEN("color.green.name"),
    MAGENTA("color.magenta.name"),
    CYAN("color.cyan.name"),
    BLUE("color.blue.name");

    private final String displayName;
    /**
     * Loaded once by whichever constant first asks for a display name, then shared by all
     * thirteen.
     */
    private static Translator translator;

    ElementColor(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        if (translator == null) {
            translator = Translators.get(ElementColor.class);
        }
        LocalizedString text = new LocalizedString(displayName, translator);
        return text.getOptional();
    }

    @Override
    public ComboBoxElementDto build() {
        // For LIGHT_GRAY, the name comes from color.light-gray.name and the value is LIGHT_GRAY.
        return ComboBoxElementDto.builder()
                .name(getDisplayName())
                .value(this.name())
                .build();
    }
}
