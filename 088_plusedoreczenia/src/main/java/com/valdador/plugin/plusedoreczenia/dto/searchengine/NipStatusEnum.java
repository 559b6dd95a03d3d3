/*
 * Status values that Jackson writes as their string through @JsonValue and parses back with
 * fromValue, which accepts only an exact, case-sensitive match.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum NipStatusEnum {

    ASSIGNED("ASSIGNED"),
    BLANK("BLANK"),
    CANCELLED("CANCELLED"),
    REVOKED("REVOKED");

    @JsonValue
    private final String value;

    NipStatusEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static NipStatusEnum fromValue(String value) {
        for (NipStatusEnum nipStatusEnum : NipStatusEnum.values()) {
            if (nipStatusEnum.value.equals(value)) {
                return nipStatusEnum;
            }
        }
        // Unknown text, such as "assigned" in lower case, lands here, so deserializing that field
        // fails instead of yielding null.
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

}
