/*
 * Reports one category's outcome. Because filtered is a primitive boolean, an absent key reads as
 * false.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterResult {
    private boolean filtered;
    private String severity;
}
