/*
 * Enumerates option flags whose JSON form is their own constant name; Jackson writes the value
 * field and reads it back through fromValue.
 */
package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public enum OptionsEnum {

    CONFIDENT("CONFIDENT"),
    FLASH_EMERGENCY("FLASH_EMERGENCY"),
    IMMEDIATE_EMERGENCY("IMMEDIATE_EMERGENCY"),
    PRIORITY_EMERGENCY("PRIORITY_EMERGENCY"),
    ETAT_PRIORITE("ETAT_PRIORITE"),
    URGENT("URGENT"),
    ROUTINE("ROUTINE");

    @JsonValue
    private final String value;

    /**
     * Scans constants in declaration order and matches the string exactly and case-sensitively, so
     * "URGENT" yields URGENT while "urgent" or null falls through to the IllegalArgumentException.
     */
    @JsonCreator
    public static OptionsEnum fromValue(String value) {
        for (OptionsEnum optionsEnum : values()) {
            if(optionsEnum.value.equals(value)) {
                return optionsEnum;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
