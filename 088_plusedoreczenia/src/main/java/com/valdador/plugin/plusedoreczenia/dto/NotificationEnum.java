/*
 * Represents a boolean flag that travels in JSON as the strings "true" and "false".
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
public enum NotificationEnum {

    TRUE("true"),
    FALSE("false");

    @JsonValue
    private final String value;

    @JsonCreator
    public static NotificationEnum fromValue(String value) {
        for (NotificationEnum notification : NotificationEnum.values())
            if (notification.value.equals(value))
                return notification;
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
