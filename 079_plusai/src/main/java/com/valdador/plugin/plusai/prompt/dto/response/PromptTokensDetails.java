/*
 * Breaks prompt token usage into audio and cached counts, bound from snake_case JSON; unknown keys
 * are ignored.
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
