/*
 * Binds the JSON body of the prompt-run endpoint. Every field is a reference type, so an absent
 * property stays null instead of becoming false or 0, and the receiving service sees the
 * difference. The getters and setters store and return the arrays themselves without copying.
 */
package com.valdador.plugin.plusai.prompt.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown properties are ignored, so extra fields sent by a client do not fail binding with an
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptRunRequest {
    private String configurationId;
    private String systemMessage;
    private String userMessage;
    private String promptToolsMode;
    /**
     * Null when absent, and may be an empty array; its entries are passed through as sent.
     */
    private String[] promptToolIds;
    /**
     * Three states: true, false, or null when the property is absent.
     */
    private Boolean enableWebSearch;
    private String responseFormat;
    private String jsonSchema;
    /**
     * Despite the singular name this is an array of ids; individual entries may be null because
     * the element type is Integer.
     */
    private Integer[] fileId;
    /**
     * Null when the property is absent; forwarded unchanged to the service.
     */
    private String previousResponseId;
    /**
     * Null when absent; any limit or default is left to the service.
     */
    private Integer maxOutputTokens;

    public PromptRunRequest() {
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getPromptToolsMode() {
        return promptToolsMode;
    }

    public String[] getPromptToolIds() {
        return promptToolIds;
    }

    public Boolean getEnableWebSearch() {
        return enableWebSearch;
    }

    public String getResponseFormat() {
        return responseFormat;
    }

    public String getJsonSchema() {
        return jsonSchema;
    }

    public Integer[] getFileId() {
        return fileId;
    }

    public String getPreviousResponseId() {
        return previousResponseId;
    }

    public Integer getMaxOutputTokens() {
        return maxOutputTokens;
    }

    public void setConfigurationId(final String configurationId) {
        this.configurationId = configurationId;
    }

    public void setSystemMessage(final String systemMessage) {
        this.systemMessage = systemMessage;
    }

    public void setUserMessage(final String userMessage) {
        this.userMessage = userMessage;
    }

    public void setPromptToolsMode(final String promptToolsMode) {
        this.promptToolsMode = promptToolsMode;
    }

    public void setPromptToolIds(final String[] promptToolIds) {
        this.promptToolIds = promptToolIds;
    }

    public void setEnableWebSearch(final Boolean enableWebSearch) {
        this.enableWebSearch = enableWebSearch;
    }

    public void setResponseFormat(final String responseFormat) {
        this.responseFormat = responseFormat;
    }

    public void setJsonSchema(final String jsonSchema) {
        this.jsonSchema = jsonSchema;
    }

    public void setFileId(final Integer[] fileId) {
        this.fileId = fileId;
    }

    public void setPreviousResponseId(final String previousResponseId) {
        this.previousResponseId = previousResponseId;
    }

    public void setMaxOutputTokens(final Integer maxOutputTokens) {
        this.maxOutputTokens = maxOutputTokens;
    }
}
