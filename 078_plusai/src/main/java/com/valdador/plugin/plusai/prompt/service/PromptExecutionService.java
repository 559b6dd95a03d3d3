/*
 * Declares one operation that runs a single prompt, with an optional schema and attachment paths,
 * and returns the reply text if there is one, or fails with one of the checked exceptions listed.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.plugin.plusai.prompt.exception.ResponseFailedException;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.util.Optional;

public interface PromptExecutionService {
    Optional<String> runPrompt(
            String pcmPath,
            String systemMessage,
            String userMessage,
            String responseFormat,
            String jsonSchemaStr,
            String[] attachmentPaths
    ) throws AcceptanceException, IOException, ResponseFailedException;
}
