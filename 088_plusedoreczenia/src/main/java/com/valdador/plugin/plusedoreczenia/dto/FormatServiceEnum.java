/*
 * Enumerates four format service codes whose JSON form is the stored string value, written through
 * @JsonValue and read back through fromValue.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@RequiredArgsConstructor
public enum FormatServiceEnum {
    XS("XS"),
    S("S"),
    M("M"),
    L("L");

    @JsonValue
    private final String value;

    /**
     * Compares text with each constant's value using exact, case-sensitive equals, so "m" or null
     * throws IllegalArgumentException instead of returning null.
     */
    @JsonCreator
    public static FormatServiceEnum fromValue(String text) {
        for (FormatServiceEnum formatService : values()) {
            if (formatService.value.equals(text)) {
                return formatService;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + text + "'");
    }
}
