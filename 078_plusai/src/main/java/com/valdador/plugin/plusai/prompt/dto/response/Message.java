package com.valdador.plugin.plusai.prompt.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {
    private String role;
    private String content;
    /**
     * Object, so a refusal given as text or as a structured value is kept as it came.
     */
    private Object refusal;
    @JsonProperty("tool_calls")
    private List<ToolCall> toolCalls;
}
