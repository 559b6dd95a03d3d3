/*
 * One tool call the model asked for: its id, its type, and the function with arguments.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ToolCall {
    private String id;
    private String type;
    private ToolCallFunction function;
}
