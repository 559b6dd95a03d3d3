/*
 * Holds the message id and an optional warning of a single operation's answer.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MassageOperationResponseSingleWrapper {
    @Nullable private String messageId;
    @Nullable private String warning;
}
