/*
 * State saved when the loop pauses for client tools: the conversation so far, the round counter,
 * the tool definitions, running token totals, the last response id and queued function outputs.
 */
package com.valdador.plugin.plusai.prompt.dto;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ToolLoopContinuationStateDto {

    private JsonNode conversation;

    private int proxyRound;

    private JsonNode toolsDefinition;

    private boolean toolsEnabled;

    private int accumulatedPromptTokens;

    private int accumulatedCompletionTokens;

    private int accumulatedTotalTokens;

    private String lastProxyResponseId;

    private JsonNode pendingFunctionCallOutputs;
}
