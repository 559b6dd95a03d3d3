/*
 * Carries the text of a prompt result and, when the two-argument constructor is used, its response
 * id. With the one-argument constructor, responseId stays null.
 */
package com.valdador.plugin.plusai.prompt.dto.response;

public class PromptRunResponse {
    private String response;
    private String responseId;

    public PromptRunResponse(String response) {
        this.response = response;
    }

    public PromptRunResponse(String response, String responseId) {
        this.response = response;
        this.responseId = responseId;
    }

    public String getResponse() {
        return this.response;
    }

    public String getResponseId() {
        return this.responseId;
    }

    public void setResponse(final String response) {
        this.response = response;
    }

    public void setResponseId(final String responseId) {
        this.responseId = responseId;
    }
}
