/*
 * Groups a list of per-message post results, each with message id, addressee and status, under one
 * optional warning.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MassageOperationResponseMultiWrapperPost {
    @Nullable private String warning;
    @Nullable private List<MassageOperationResponseWrapperPost> messages;
}
