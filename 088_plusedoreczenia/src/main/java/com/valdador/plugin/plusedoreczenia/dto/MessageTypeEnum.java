/*
 * Lists the kinds of message, each tied to its mixed-case JSON string.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public enum MessageTypeEnum {

    MESSAGE("Message"),
    EVIDENCE("Evidence"),
    STUB("Stub");

    @JsonValue
    private final String value;

    @JsonCreator
    public static MessageTypeEnum fromValue(String value) {
        for (MessageTypeEnum messageType : MessageTypeEnum.values())
            if (messageType.value.equals(value))
                return messageType;
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
