package com.valdador.plugin.datasource.text.enums;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The line separator written after each line.
 */
@AllArgsConstructor
public enum NewLineMode {

    CRLF("\r\n"),
    LF("\n"),
    CR("\r");

    @Getter
    private final String value;

    /**
     * The mode whose separator is the given text.
     */
    public static NewLineMode fromValue(String value) {
        return Arrays.stream(values())
                .filter(mode -> mode.value.equals(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown line separator"));
    }
}
