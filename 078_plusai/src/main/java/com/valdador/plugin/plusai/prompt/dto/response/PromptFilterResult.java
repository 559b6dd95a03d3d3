/*
 * Pairs a prompt index with its per-category filter results, mapping the snake_case JSON keys
 * through @JsonProperty and ignoring unknown ones.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptFilterResult {
    @JsonProperty("content_filter_results")
    private ContentFilterResults contentFilterResults;
    @JsonProperty("prompt_index")
    private Integer promptIndex;
}
