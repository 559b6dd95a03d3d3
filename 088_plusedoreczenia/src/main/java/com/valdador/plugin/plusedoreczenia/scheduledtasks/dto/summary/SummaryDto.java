/*
 * Top-level summary that joins a config string with the downloading and processing summaries into
 * one object.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SummaryDto {
    private String config;
    private DownloadingSummaryDto downloading;
    private ProcessingSummaryDto processing;
}
