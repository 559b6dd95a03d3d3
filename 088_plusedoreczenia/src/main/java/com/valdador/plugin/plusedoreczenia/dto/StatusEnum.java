/*
 * Lists message statuses. Jackson writes each as its value, which here equals the constant name,
 * and reads it back through fromValue.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum StatusEnum {
    DRAFT("DRAFT"),
    SENDING("SENDING"),
    SENT("SENT"),
    RECEIVED("RECEIVED"),
    OPENED("OPENED"),
    ERROR("ERROR");

    @JsonValue
    private final String value;

    StatusEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static StatusEnum fromValue(String value) {
        for (StatusEnum constant : StatusEnum.values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
