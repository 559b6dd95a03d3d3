package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ToolCallFunction {
    private String name;
    /**
     * The arguments as the model wrote them: a JSON object in text form.
     */
    private String arguments;
}
