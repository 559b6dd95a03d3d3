/*
 * Maps directory kinds to lowercase wire strings for Jackson: @JsonValue writes the string, and
 * fromValue reads it back.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@ToString
@Getter
public enum DirectoryTypeEnum {
    PREDEFINED("predefined"),
    DEFINED("defined");

    @JsonValue
    private final String value;

    /**
     * Exact, case-sensitive match: "defined" gives DEFINED, while "Defined" or null throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static DirectoryTypeEnum fromValue(String value) {
        for (DirectoryTypeEnum directoryType : DirectoryTypeEnum.values()) {
            if (directoryType.value.equals(value)) {
                return directoryType;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
