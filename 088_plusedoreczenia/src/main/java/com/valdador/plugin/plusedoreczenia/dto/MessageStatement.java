/*
 * Reports notifications for one electronic delivery address: a required address and notification
 * type, an optional electronic count and an optional list of inbox callbacks.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageStatement {

    @Nonnull
    @JsonProperty("eDeliveryAddress")
    private String eDeliveryAddress;
    @Nonnull
    private String notificationType;
    @Nullable
    private Integer electronicCount;
    @Nullable
    private List<NotificationInboxCallback> notification;
}
