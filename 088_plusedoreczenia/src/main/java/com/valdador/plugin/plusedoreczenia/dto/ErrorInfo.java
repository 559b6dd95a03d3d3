/*
 * Holds an error reply made of an error code and description marked non-null, plus an optional
 * message id. Jackson reads the description from the error_description key, and the other fields
 * keep their own names. Lombok supplies setters and toString.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Setter;
import lombok.ToString;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Setter
@ToString
public class ErrorInfo {
    @Nonnull
    private String error;

    @Nonnull
    @JsonProperty(value = "error_description")
    private String errorDescription;

    @Nullable
    private String messageId;

    @Nonnull
    public String getError() {
        return error;
    }

    @Nonnull
    public String getErrorDescription() {
        return errorDescription;
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }
}
