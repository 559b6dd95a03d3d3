/*
 * Holds a single message id and an optional warning, both nullable, with Lombok getters, setters
 * and toString.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MassageOperationResponseSingleWrapperPut {
    @Nullable private String messageId;
    @Nullable private String warning;
}
