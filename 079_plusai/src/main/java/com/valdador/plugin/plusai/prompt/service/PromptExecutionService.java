/*
 * Declares one operation that runs a single prompt against a stored configuration and returns its
 * output text with a response id.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.plugin.plusai.prompt.dto.response.PromptRunResponse;
import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;

public interface PromptExecutionService {
    /**
     * The tools, web search, file ids, previous response id and token limit are optional, but
     * responseFormat must be set.
     */
    PromptRunResponse runPrompt(String configurationId, String systemMessage, String userMessage, String promptToolsMode, String[] promptToolIds, Boolean enableWebSearch,
                                String responseFormat, String jsonSchema, Integer[] fileId, String previousResponseId, Integer maxOutputTokens)
            throws AcceptanceException, IOException, ResponseFailedException;
}
