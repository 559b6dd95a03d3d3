/*
 * Carries the same control fields as MessageControlData plus a messageId naming the message they
 * apply to, with every field nullable and no defaults.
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
public class MessageControlDataPatchResponse {

    @Nullable
    private String messageId;
    @Nullable
    private Boolean opened;
    @Nullable
    private StatusEnum status;
    @Nullable
    private String statusDescription;
    @Nullable
    private MessageTypeEnum messageType;
    @Nullable
    private List<Label> labels;
}
