/*
 * Reports one message's status by its id, the addressee's address data, and an error code with its
 * description, each of which may be null.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MassageOperationResponseWrapperStatus {
    @Nullable private String messageId;
    @Nullable private MessageAddressData addressee;
    @Nullable private String error;
    @Nullable private String errorDescription;
}
