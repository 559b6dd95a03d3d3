/*
 * Pairs an optional warning with a MessageIds object; either may be null, and toString prints
 * both.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MassageOperationResponseWrapper {
    @Nullable private String warning;
    @Nullable private MessageIds messageIds;
}
