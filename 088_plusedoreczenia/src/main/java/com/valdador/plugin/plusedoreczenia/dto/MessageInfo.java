/*
 * Pairs an optional warning text with an optional message task identifier, and both stay null
 * unless set.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageInfo {

    @Nullable
    private String warning;
    @Nullable
    private String messageTaskId;
}
