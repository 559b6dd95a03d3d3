package com.valdador.plugin.plusai.prompt.responses;

/**
 * OpenAI Responses API {@code function_call} output item (tool invocation requested by the model).
 */
public record ResponsesFunctionCall(String callId, String name, String arguments) {
}
