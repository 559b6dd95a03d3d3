/*
 * Groups one FilterResult per category. With no @JsonProperty, the field names are the JSON keys,
 * so self_harm keeps its underscore.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentFilterResults {
    private FilterResult hate;
    private FilterResult self_harm;
    private FilterResult sexual;
    private FilterResult violence;
}
