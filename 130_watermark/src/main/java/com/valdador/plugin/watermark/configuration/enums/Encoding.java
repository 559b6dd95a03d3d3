/*
 * Lists four text encodings. Unlike the translated enums, each builds a combo box entry with an
 * empty name and only its constant name as value.
 */
package com.valdador.plugin.watermark.configuration.enums;

import com.valdador.plugin.watermark.configuration.dto.ComboBoxElementDto;

public enum Encoding implements ElementParam {
    CP1250, CP1252, CP1257, MACROMAN;

    @Override
    public ComboBoxElementDto build() {
        return ComboBoxElementDto.builder()
                .name("")
                .value(this.name())
                .build();
    }
}
