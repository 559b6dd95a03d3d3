/*
 * Lists the states of a message task, each tied to the exact string used in JSON.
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
public enum MessageTaskStatusEnum {

    FINISHED("FINISHED"),
    PENDING("PENDING");

    @JsonValue
    private final String value;

    @JsonCreator
    public static MessageTaskStatusEnum fromValue(String value) {
        for (MessageTaskStatusEnum notification : MessageTaskStatusEnum.values())
            if (notification.value.equals(value))
                return notification;
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
