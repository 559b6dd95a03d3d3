/*
 * One candidate answer in a completion reply: its index, the message, why generation stopped, and
 * the content filter results, mapped from snake_case names.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Choice {
    private Integer index;
    private Message message;
    @JsonProperty("finish_reason")
    private String finishReason;
    @JsonProperty("content_filter_results")
    private ContentFilterResults contentFilterResults;
}
