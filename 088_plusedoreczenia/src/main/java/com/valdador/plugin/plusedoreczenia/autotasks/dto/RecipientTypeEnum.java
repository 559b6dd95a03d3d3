/*
 * Defines the two recipient kinds as constants whose wire string equals the constant name. Jackson
 * writes a constant as its value field and reads JSON strings back through fromValue, which leaves
 * the lookup to EnumUtils.
 */
package com.valdador.plugin.plusedoreczenia.autotasks.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.valdador.plugin.plusedoreczenia.utils.EnumUtils;
import com.valdador.plugin.plusedoreczenia.utils.TranslatableValueEnum;

public enum RecipientTypeEnum implements TranslatableValueEnum {

    NATURAL_PERSON_OR_TRUSTED_PROFESSION("NATURAL_PERSON_OR_TRUSTED_PROFESSION"),
    PUBLIC_ENTITY_ORGANIZATION_OR_BUSINESS("PUBLIC_ENTITY_ORGANIZATION_OR_BUSINESS");

    @JsonValue
    private final String value;

    RecipientTypeEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static RecipientTypeEnum fromValue(String value) {
        return EnumUtils.fromValue(RecipientTypeEnum.class, value);
    }

    /**
     * This is the TranslatableValueEnum accessor, and it returns that same wire string.
     */
    @Override
    public String getValue() {
        return this.value;
    }
}
