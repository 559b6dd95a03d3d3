/*
 * Lists fifteen sub-context categories whose JSON form equals the constant name, written through
 * the value field and read back through fromValue.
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
public enum SubContextEnum {

    ADVOCATE("ADVOCATE"),
    LEGALADVISOR("LEGALADVISOR"),
    TAXADVISOR("TAXADVISOR"),
    RESTRUCTURINGADVISOR("RESTRUCTURINGADVISOR"),
    PATENTATTORNEY("PATENTATTORNEY"),
    NOTARY("NOTARY"),
    COUNSELLOROFGCRP("COUNSELLOROFGCRP"),
    CITIZEN("CITIZEN"),
    ENTREPRENEUR("ENTREPRENEUR"),
    LEGALPERSONNCRCERTIFIED("LEGALPERSONNCRCERTIFIED"),
    FOREIGNER("FOREIGNER"),
    RECEIVERINBANKRUPTCY("RECEIVERINBANKRUPTCY"),
    PUBLICORGANIZATION("PUBLICORGANIZATION"),
    COURTENFORCEMENTOFFICER("COURTENFORCEMENTOFFICER"),
    /**
     * OTHER is an ordinary constant, not a fallback: strings that match nothing still throw
     * instead of mapping here.
     */
    OTHER("OTHER");

    @JsonValue
    private final String value;

    @JsonCreator
    public static SubContextEnum fromValue(String value) {
        // Compares with value.equals(input), so a null input never matches and the loop ends in
        // the exception; matching is case-sensitive.
        for (SubContextEnum type : values()) {
            if(type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
