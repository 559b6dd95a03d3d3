/*
 * Holds completion token counts, mapping each snake_case JSON key to a camelCase field and
 * skipping unknown keys.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompletionTokensDetails {
    /**
     * These are boxed Integer fields, so they stay null when a key is absent and a missing count
     * differs from zero.
     */
    @JsonProperty("accepted_prediction_tokens")
    private Integer acceptedPredictionTokens;
    @JsonProperty("audio_tokens")
    private Integer audioTokens;
    @JsonProperty("reasoning_tokens")
    private Integer reasoningTokens;
    @JsonProperty("rejected_prediction_tokens")
    private Integer rejectedPredictionTokens;
}
