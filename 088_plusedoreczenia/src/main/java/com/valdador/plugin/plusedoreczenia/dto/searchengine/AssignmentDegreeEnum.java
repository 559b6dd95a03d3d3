/*
 * Lists assignment degrees. Jackson writes each as its value and reads it back through fromValue.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum AssignmentDegreeEnum {
    PRIMARY("PRIMARY"),
    SECONDARY("SECONDARY");

    @JsonValue
    private final String value;

    AssignmentDegreeEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static AssignmentDegreeEnum fromValue(String value) {
        for (AssignmentDegreeEnum constant : AssignmentDegreeEnum.values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
