package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Consignment mode: a basic one, or one the recipient must consent to before it is delivered.
 */
@AllArgsConstructor
@Getter
@ToString
public enum ModeEnum {

    BASIC("BASIC"),
    CONSENTED("CONSENTED");

    @JsonValue
    private final String value;

    @JsonCreator
    public static ModeEnum fromValue(String value) {
        for (ModeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
