package com.valdador.plugin.plusedoreczeniaasseco.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * State of a consignment in the mailbox: waiting for consent, accepted or rejected by the recipient.
 */
@AllArgsConstructor
@Getter
@ToString
public enum StateEnum {

    WAITING("WAITING"),
    ACCEPT("ACCEPT"),
    REJECTED("REJECTED");

    @JsonValue
    private final String value;

    @JsonCreator
    public static StateEnum fromValue(String value) {
        for (StateEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
