package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * How the EZD address search looks up recipients: by the addresses given (ades) or by the search parameters.
 */
@AllArgsConstructor
@Getter
@ToString
public enum SearchTypeEnum {

    ADE("ADE"),
    DISCOVERY("DISCOVERY");

    @JsonValue
    private final String value;

    @JsonCreator
    public static SearchTypeEnum fromValue(String value) {
        for (SearchTypeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
