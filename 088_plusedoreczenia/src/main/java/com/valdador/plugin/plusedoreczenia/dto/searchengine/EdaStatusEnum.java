/*
 * Address statuses that Jackson writes as their value string via @JsonValue and reads back through
 * fromValue, a case-sensitive lookup that rejects unknown text.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public enum EdaStatusEnum {
    RESERVED("RESERVED"),
    ACTIVE("ACTIVE"),
    CLOSED_RECOVERABLE("CLOSED_RECOVERABLE"),
    CLOSED_UNRECOVERABLE("CLOSED_UNRECOVERABLE"),
    STRUCK_OFF("STRUCK_OFF");

    @JsonValue
    private String value;

    EdaStatusEnum(String value) {
        this.value = value;
    }

    @JsonCreator
    public static EdaStatusEnum fromValue(String value) {
        // A null argument matches no constant and ends in the exception, with 'null' in the
        // message.
        for (EdaStatusEnum edaStatusEnum : EdaStatusEnum.values()) {
            if (edaStatusEnum.value.equals(value)) {
                return edaStatusEnum;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
