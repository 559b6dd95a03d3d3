/*
 * Lists fourteen font choices: four Courier, four Helvetica, one Symbol, four Times and one
 * ZapfDingbats. Each builds a combo box entry with an empty name and its constant name as value.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;

public enum FontType implements ElementParam {
    COURIER, COURIER_BOLD, COURIER_OBLIQUE, COURIER_BOLDOBLIQUE,
    HELVETICA, HELVETICA_BOLD, HELVETICA_OBLIQUE, HELVETICA_BOLDOBLIQUE,
    SYMBOL, TIMES_ROMAN, TIMES_BOLD, TIMES_ITALIC, TIMES_BOLDITALIC, ZAPFDINGBATS;

    @Override
    public ComboBoxElementDto build() {
        return ComboBoxElementDto.builder()
                .name("")
                .value(this.name())
                .build();
    }
}
