/*
 * Carries the fields of a prompt-run request. Jackson fills them by matching JSON names to the
 * Lombok setters and skips any unknown properties.
 */
package com.valdador.plugin.plusai.prompt.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptRunRequest {
    private String configurationId;
    private String systemMessage;
    private String userMessage;
    private String responseFormat;
    private String jsonSchema;
    private String[] fileId;

}
