/*
 * Describes a tool to the model by function name, description and parameter list, while reporting
 * that it runs on the client, so the server-side execute path refuses every call.
 */
package com.valdador.plugin.plusai.tools.client;

import com.valdador.plugin.plusai.tools.api.PromptTool;
import com.valdador.plugin.plusai.tools.api.PromptToolParameter;
import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;

import java.io.IOException;
import java.util.List;

/**
 * Prompt tool executed on the client side, not on the server.
 */
public record ClientPromptToolDefinition(
        String openAiFunctionName,
        String openAiFunctionDescription,
        List<PromptToolParameter> parameters
) implements PromptTool {

    @Override
    public PromptToolExecutionSide getExecutionSide() {
        return PromptToolExecutionSide.CLIENT;
    }

    @Override
    public String execute(String argumentsJson) throws IOException {
        // Calling this on the server is an error for these tools; the exception message carries
        // the function name so the misrouted tool can be identified.
        throw new UnsupportedOperationException("Client-side tool: " + openAiFunctionName);
    }
}
