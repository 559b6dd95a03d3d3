/*
 * Lists the roles an address may have and maps each one to its lowercase JSON text: Jackson writes
 * the value field and reads through fromValue.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(of = {"value"})
public enum AddressTypeEnum {
    CORRESPONDENCE("correspondence"),
    HEADQUARTERS("headquarters");

    @JsonValue
    private final String value;

    AddressTypeEnum(String value) {
        this.value = value;
    }

    // The match is exact and case-sensitive, so "correspondence" returns CORRESPONDENCE, while
    // "Headquarters" or null throws instead of returning null.
    @JsonCreator
    public static AddressTypeEnum fromValue(String value) {
        for (AddressTypeEnum addressTypeEnum : AddressTypeEnum.values()) {
            if (addressTypeEnum.value.equals(value)) {
                return addressTypeEnum;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
