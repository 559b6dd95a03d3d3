/*
 * Street kinds, written to JSON as their value string via @JsonValue and read back by fromValue
 * with an exact, case-sensitive match.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum TypeOfStreetEnum {

    STREET("STREET"),
    AVENUE("AVENUE"),
    PLAZA("PLAZA"),
    SQUARE("SQUARE"),
    BOULEVARD("BOULEVARD"),
    ROUNDABOUT("ROUNDABOUT"),
    PARK("PARK"),
    MARKET("MARKET"),
    ROUTE("ROUTE"),
    ROAD("ROAD"),
    ESTATE("ESTATE"),
    GARDEN("GARDEN"),
    ISLAND("ISLAND"),
    COAST("COAST"),
    /**
     * OTHER is an ordinary constant: fromValue never falls back to it for unknown text.
     */
    OTHER("OTHER");

    @JsonValue
    private String value;

    TypeOfStreetEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static TypeOfStreetEnum fromValue(String value) {
        for (TypeOfStreetEnum typeOfStreetEnum : TypeOfStreetEnum.values()) {
            if (typeOfStreetEnum.value.equals(value)) {
                return typeOfStreetEnum;
            }
        }
        // For example, "Street" or "LANE" reaches this throw instead of mapping to STREET or
        // OTHER.
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
