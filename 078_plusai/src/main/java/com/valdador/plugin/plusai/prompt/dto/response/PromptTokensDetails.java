/*
 * Holds prompt token counts from snake_case JSON. The boxed Integer fields stay null when a key is
 * missing, and unknown keys are skipped.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptTokensDetails {
    @JsonProperty("audio_tokens")
    private Integer audioTokens;
    @JsonProperty("cached_tokens")
    private Integer cachedTokens;
}
