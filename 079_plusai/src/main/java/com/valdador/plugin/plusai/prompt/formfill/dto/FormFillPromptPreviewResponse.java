package com.valdador.plugin.plusai.prompt.formfill.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Setter
@Getter
@NoArgsConstructor
public class FormFillPromptPreviewResponse {

    /**
     * System message; used as the proxy fallback when {@link #modelSystemMessage} is blank.
     */
    private String systemMessage;

    private String userMessage;

    private String jsonSchema;

    private List<FormFillToolPreviewLine> tools = new ArrayList<>();

    /**
     * System message sent to the model; initialised from the system message.
     */
    private String modelSystemMessage;

    /**
     * User message sent to the model; initialised from the user message.
     */
    private String modelUserMessage;

    public FormFillPromptPreviewResponse(String systemMessage, String userMessage, String jsonSchema,
                                         List<FormFillToolPreviewLine> tools) {
        this.systemMessage = systemMessage;
        this.userMessage = userMessage;
        this.jsonSchema = jsonSchema;
        // A null tools list becomes an empty list, so this constructor never leaves tools null.
        this.tools = tools != null ? tools : new ArrayList<>();
        // The model messages start equal to the base messages and may be overridden later through
        // the setters.
        this.modelSystemMessage = systemMessage;
        this.modelUserMessage = userMessage;
    }

    /**
     * A blank model message (null, empty or whitespace) falls back to the base system message.
     */
    public String getProxySystemMessage() {
        return StringUtils.isNotBlank(modelSystemMessage) ? modelSystemMessage : systemMessage;
    }

    /**
     * Same fallback rule as the system message, applied to the user message.
     */
    public String getProxyUserMessage() {
        return StringUtils.isNotBlank(modelUserMessage) ? modelUserMessage : userMessage;
    }
}
