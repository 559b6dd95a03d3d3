/*
 * Tallies outcomes while sent messages are processed; every counter starts at zero, and each
 * increase method adds one to its own counter.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SentMessagesProcessingResultDto {
    private int successesCount;
    private int pendingCount;
    private int failuresCount;

    public void increaseSuccessesCount() {
        this.successesCount++;
    }

    public void increasePendingCount() {
        this.pendingCount++;
    }

    public void increaseFailuresCount() {
        this.failuresCount++;
    }
}
