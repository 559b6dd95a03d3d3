/*
 * Holds the result of one download pass: the messages fetched, plus the ids of messages that
 * failed and of those that were skipped, with Lombok-generated accessors, constructors and
 * builder.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto;

import com.valdador.plugin.plusedoreczenia.dto.Message;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DownloadedMessagesDto {
    private List<Message> messages;
    private List<String> failedMessageIds;
    private List<String> skippedMessageIds;
}
