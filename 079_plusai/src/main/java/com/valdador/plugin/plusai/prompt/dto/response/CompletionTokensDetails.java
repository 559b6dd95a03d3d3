/*
 * Jackson binds snake_case usage counts for completion tokens here, skipping unknown keys.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompletionTokensDetails {

    /**
     * Boxed Integer fields stay null when their key is absent, unlike int, which would read as
     * zero.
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
