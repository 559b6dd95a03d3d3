/*
 * Registry identifiers whose wire form is lower case, or camel case for KPPID, not the constant
 * name; @JsonValue writes the value string and fromValue reads it back.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum ReferenceRegistryEnum {

    PESEL("pesel"),
    REGON("regon"),
    KRS("krs"),
    NIP("nip"),
    UE("ue"),
    KPPID("kppId");

    @JsonValue
    private final String value;

    ReferenceRegistryEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static ReferenceRegistryEnum fromValue(String value) {
        // Matching is exact, so "pesel" gives PESEL while "PESEL" or "kppid" throws.
        for (ReferenceRegistryEnum referenceRegistryEnum : ReferenceRegistryEnum.values()) {
            if (referenceRegistryEnum.value.equals(value)) {
                return referenceRegistryEnum;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
