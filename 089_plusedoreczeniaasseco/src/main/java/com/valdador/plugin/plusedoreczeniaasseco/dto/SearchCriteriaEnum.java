/*
 * Names the identifier kinds a search can use; each constant carries its own name as the string
 * Jackson writes and parses.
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
public enum SearchCriteriaEnum {

    PESEL("PESEL"),
    UE("UE"),
    IDENTITY("IDENTITY"),
    ELECTRONIC_IDENTITY("ELECTRONIC_IDENTITY"),
    PASSPORT("PASSPORT"),
    NIP("NIP"),
    REGON("REGON"),
    KRS("KRS"),
    KPP_ID("KPP_ID");

    @JsonValue
    private final String value;

    @JsonCreator
    public static SearchCriteriaEnum fromValue(String value) {
        // Matches the exact string in a linear scan; an unknown, differently cased or null input,
        // such as "nip", ends in an IllegalArgumentException naming that input.
        for (SearchCriteriaEnum type : values()) {
            if(type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
