/*
 * One category's filter verdict and severity label.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterResult {

    /**
     * A missing key reads as false, not null.
     */
    private boolean filtered;
    private String severity;

}
