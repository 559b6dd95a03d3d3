/*
 * Carries the body of the streaming run request. It inherits every preview field and the
 * ignore-unknown behaviour, and adds a configuration id plus system message, user message and JSON
 * schema texts built during the preview. The added fields are plain strings and stay null when the
 * JSON omits them.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Rozszerzenie {@link FormFillPromptPreviewRequest} o {@code configurationId} oraz treści zbudowane na podglądzie.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FormFillPromptRunRequest extends FormFillPromptPreviewRequest {

    private String configurationId;
    /**
     * These hold text as the client sends it back; this class neither rebuilds nor checks it.
     */
    private String builtSystemMessage;
    private String builtUserMessage;
    private String builtJsonSchema;

    public String getConfigurationId() {
        return configurationId;
    }

    public String getBuiltSystemMessage() {
        return builtSystemMessage;
    }

    public String getBuiltUserMessage() {
        return builtUserMessage;
    }

    public String getBuiltJsonSchema() {
        return builtJsonSchema;
    }

    public void setConfigurationId(final String configurationId) {
        this.configurationId = configurationId;
    }

    public void setBuiltSystemMessage(final String builtSystemMessage) {
        this.builtSystemMessage = builtSystemMessage;
    }

    public void setBuiltUserMessage(final String builtUserMessage) {
        this.builtUserMessage = builtUserMessage;
    }

    public void setBuiltJsonSchema(final String builtJsonSchema) {
        this.builtJsonSchema = builtJsonSchema;
    }
}
