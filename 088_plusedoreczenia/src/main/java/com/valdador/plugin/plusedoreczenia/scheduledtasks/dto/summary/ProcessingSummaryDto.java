/*
 * Summarises processing as a processed count and a failed count, with the failed ids set
 * separately from that count.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary;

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
public class ProcessingSummaryDto {
    private int processed;
    private int failed;
    private List<String> failedIds;
}
