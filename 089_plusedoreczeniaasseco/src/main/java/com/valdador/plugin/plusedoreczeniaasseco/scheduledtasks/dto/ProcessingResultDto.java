/*
 * Holds the outcome of one message-processing run in three lists: consignments that were handled,
 * string entries that were skipped, and IDs that failed. Each list starts empty when the no-args
 * constructor is used.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto;

import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProcessingResultDto {

    @Getter
    @Setter
    private List<ConsignmentRes> processedMessages = new ArrayList<>();
    @Getter
    @Setter
    private List<String> skippedMessages = new ArrayList<>();
    @Getter
    @Setter
    private List<String> failedMessageIds = new ArrayList<>();
}
