/*
 * Jackson target for a chat completion reply. @Data supplies the accessors, equals and hashCode.
 * Unknown properties are skipped, so new fields in the reply do not break parsing.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatCompletionResponse {
    private String id;
    private String object;
    private Long created;
    private String model;
    private List<Choice> choices;
    private Usage usage;
    @JsonProperty("prompt_filter_results")
    private List<PromptFilterResult> promptFilterResults;
    @JsonProperty("system_fingerprint")
    private String systemFingerprint;
}
