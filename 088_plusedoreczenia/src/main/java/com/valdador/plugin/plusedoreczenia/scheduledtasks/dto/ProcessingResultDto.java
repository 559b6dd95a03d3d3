/*
 * Pairs processed messages with the ids of messages that failed.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto;

import com.valdador.plugin.plusedoreczenia.dto.Message;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ProcessingResultDto {
    /**
     * These empty-list initializers apply only to the no-args constructor, because Lombok's
     * builder ignores them without Builder.Default, so built objects hold null lists unless set.
     */
    private List<Message> processedMessages = new ArrayList<>();
    private List<String> failedMessageIds = new ArrayList<>();
}
