/*
 * Two warning kinds, written as their value string via @JsonValue and parsed by fromValue, which
 * rejects any other text.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum TypeWarningEnum {
    NOT_BLOCK_WARNING("NOT_BLOCK_WARNING"),
    BLOCK_WARNING("BLOCK_WARNING");

    @JsonValue
    private final String value;

    TypeWarningEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static TypeWarningEnum fromValue(String value) {
        for (TypeWarningEnum typeWarningEnum : TypeWarningEnum.values()) {
            if (typeWarningEnum.value.equals(value)) {
                return typeWarningEnum;
            }
        }
        // Both null and unlisted strings such as "WARNING" end here, so deserializing the field
        // fails.
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
