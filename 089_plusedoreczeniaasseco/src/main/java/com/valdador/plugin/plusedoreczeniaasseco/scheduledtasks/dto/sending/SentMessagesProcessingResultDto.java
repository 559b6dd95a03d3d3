/*
 * Counts the outcomes of one pass over sent messages: successes, pending items and failures. Each
 * counter starts at zero and grows by one per increase call.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.sending;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SentMessagesProcessingResultDto {

    private int successesCount;
    private int pendingCount;
    private int failuresCount;

    public void increaseSuccessesCount() {
        successesCount++;
    }

    public void increasePendingCount() {
        pendingCount++;
    }

    public void increaseFailuresCount() {
        failuresCount++;
    }
}
