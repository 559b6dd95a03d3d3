/*
 * Holds a message's control state: an opened flag, a status with free-text description, the
 * message type and its labels, each null when absent.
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
public class MessageControlData {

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
