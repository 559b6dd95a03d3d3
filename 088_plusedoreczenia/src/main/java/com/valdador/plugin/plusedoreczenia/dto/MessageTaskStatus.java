/*
 * Wraps a single required task state, FINISHED or PENDING, as its own JSON object.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageTaskStatus {

    @Nonnull
    private MessageTaskStatusEnum messageTaskStatus;
}
