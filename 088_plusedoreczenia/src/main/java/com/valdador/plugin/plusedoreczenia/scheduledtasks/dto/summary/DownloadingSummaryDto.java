/*
 * Reports a download run as counts of downloaded, skipped and failed messages, with the skipped
 * and failed ids kept beside their counts, which are set separately.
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
public class DownloadingSummaryDto {
    private int downloaded;
    private int skipped;
    private List<String> skippedIds;
    private int failed;
    private List<String> failedIds;
}
