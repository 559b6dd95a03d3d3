/*
 * Mutable data holder with a required id and an optional thread id and type, all read and written
 * through Lombok-generated getters and setters.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class NotificationInboxCallback {
    @Nonnull
    private String id;
    @Nullable
    private String threadId;
    @Nullable
    private String type;
}
