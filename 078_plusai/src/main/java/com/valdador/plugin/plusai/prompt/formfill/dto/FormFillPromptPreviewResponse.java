package com.valdador.plugin.plusai.prompt.formfill.dto;

import com.valdador.plugin.plusai.tools.dto.ToolPreviewLine;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * Response DTO containing assembled data-flow prompt input for live preview.
 */
@Getter
@Setter
@NoArgsConstructor
public class FormFillPromptPreviewResponse {

    /** Ready-to-preview system message. */
    private String systemMessage;

    /** Ready-to-preview user message. */
    private String userMessage;

    /** JSON schema serialized as a string. */
    private String jsonSchema;

    /** Tool list for the UI. */
    private List<ToolPreviewLine> tools = new ArrayList<>();

    /**
     * System message as sent to the LLM.
     * Same as {@link #systemMessage} unless set separately.
     */
    private String modelSystemMessage;

    /** User message as sent to the LLM. */
    private String modelUserMessage;

    public FormFillPromptPreviewResponse(
            String systemMessage,
            String userMessage,
            String jsonSchema,
            List<ToolPreviewLine> tools) {
        this.systemMessage = systemMessage;
        this.userMessage = userMessage;
        this.jsonSchema = jsonSchema;
        // A null tool list becomes an empty list, so instances built through this constructor
        // never expose a null tool list.
        this.tools = tools != null ? tools : new ArrayList<>();
        // The model messages start equal to the display messages. Only the live-preview path
        // replaces them with separate copies.
        this.modelSystemMessage = systemMessage;
        this.modelUserMessage = userMessage;
    }

    /** System message to forward to the AI proxy. */
    public String getProxySystemMessage() {
        // A blank model message falls back to the display message, so the proxy never receives an
        // empty override.
        return StringUtils.isNotBlank(modelSystemMessage) ? modelSystemMessage : systemMessage;
    }

    /** User message to forward to the AI proxy. */
    public String getProxyUserMessage() {
        return StringUtils.isNotBlank(modelUserMessage) ? modelUserMessage : userMessage;
    }
}
