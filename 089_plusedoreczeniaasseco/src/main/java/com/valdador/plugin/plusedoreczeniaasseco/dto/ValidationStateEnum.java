/*
 * Maps the strings "-1", "0", "1" and "2" to constants whose JSON form is that string rather than
 * the constant name.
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
public enum ValidationStateEnum {

    _1("-1"),
    _0("0"),
    /**
     * _12 carries "1", so fromValue("1") returns _12 and serializing _12 writes "1".
     */
    _12("1"),
    _2("2");

    @JsonValue
    private final String value;

    @JsonCreator
    public static ValidationStateEnum fromValue(String value) {
        for (ValidationStateEnum validationStateEnum : values()) {
            if(validationStateEnum.value.equals(value)) {
                return validationStateEnum;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
