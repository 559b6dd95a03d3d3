/*
 * Two service categories, each written by Jackson as its lowercase string value and read back
 * through fromValue.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.valdador.plugin.plusedoreczenia.utils.TranslatableValueEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public enum CategoryServiceEnum implements TranslatableValueEnum {
    ECONOMIC("economic"),
    PRIORITY("priority");
    @JsonValue
    private final String value;
    /**
     * Finds the constant by a case-sensitive scan, so "priority" gives PRIORITY but "Priority",
     * null or any other string throws IllegalArgumentException, making deserialisation fail.
     */
    @JsonCreator
    public static CategoryServiceEnum fromValue(String value) {
        for (CategoryServiceEnum categoryService : CategoryServiceEnum.values()) {
            if (categoryService.value.equals(value)) {
                return categoryService;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
