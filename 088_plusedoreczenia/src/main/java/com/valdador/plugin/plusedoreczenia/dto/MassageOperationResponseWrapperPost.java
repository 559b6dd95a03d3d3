/*
 * One entry of the multi-message post result: message id, the addresseeAde value and status, all
 * kept as nullable strings.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MassageOperationResponseWrapperPost {
    @Nullable private String messageId;
    @Nullable private String addresseeAde;
    @Nullable private String status;
}
