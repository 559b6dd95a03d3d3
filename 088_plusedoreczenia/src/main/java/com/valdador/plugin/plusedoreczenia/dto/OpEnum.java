/*
 * Lists the operation kinds. Jackson writes each one as its lower-case value and reads it back
 * through fromValue.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum OpEnum {
    ADD("add"),
    REMOVE("remove"),
    REPLACE("replace"),
    MOVE("move"),
    COPY("copy"),
    TEST("test");

    @JsonValue
    private final String value;

    OpEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static OpEnum fromValue(String value) {
        for (OpEnum constant : OpEnum.values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
