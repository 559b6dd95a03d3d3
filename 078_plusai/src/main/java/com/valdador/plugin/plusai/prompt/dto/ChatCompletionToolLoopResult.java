/*
 * Mutable outcome of a tool-calling loop, built by two factories that set the status and copy
 * token totals from an accumulator. A COMPLETED result carries the completion response. An
 * AWAITING_CLIENT_TOOLS result carries the continuation state and the calls the client must run
 * before the loop can resume.
 */
package com.valdador.plugin.plusai.prompt.dto;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ChatCompletionToolLoopResult {

    /**
     * Defaults to COMPLETED, so a result built with the no-argument constructor reads as finished.
     */
    private ChatCompletionToolLoopStatus status = ChatCompletionToolLoopStatus.COMPLETED;

    private ChatCompletionResponse completionResponse;

    /**
     * The final response as the service sent it (Responses API body), for callers that read it
     * directly.
     */
    private JsonNode response;

    /**
     * Starts as an empty list, so callers can iterate it without a null check.
     */
    private List<PendingClientToolCallDto> pendingClientToolCalls = new ArrayList<>();

    private ToolLoopContinuationStateDto toolLoopState;

    /**
     * The token counts are copied as plain ints when the result is built, so later changes to the
     * accumulator do not show up here.
     */
    private int accumulatedPromptTokens;

    private int accumulatedCompletionTokens;

    private int accumulatedTotalTokens;

    public static ChatCompletionToolLoopResult completed(ChatCompletionResponse completionResponse,
            com.valdador.plugin.plusai.prompt.dto.TokenUsageAccumulator tokenUsage) {
        ChatCompletionToolLoopResult result = new ChatCompletionToolLoopResult();
        result.setStatus(ChatCompletionToolLoopStatus.COMPLETED);
        result.setCompletionResponse(completionResponse);
        // A null accumulator leaves all three token counts at zero.
        if (tokenUsage != null) {
            result.setAccumulatedPromptTokens(tokenUsage.getPromptTokens());
            result.setAccumulatedCompletionTokens(tokenUsage.getCompletionTokens());
            result.setAccumulatedTotalTokens(tokenUsage.getTotalTokens());
        }
        return result;
    }

    public static ChatCompletionToolLoopResult awaitingClientTools(ToolLoopContinuationStateDto toolLoopState,
            List<PendingClientToolCallDto> pendingClientToolCalls,
            com.valdador.plugin.plusai.prompt.dto.TokenUsageAccumulator tokenUsage) {
        ChatCompletionToolLoopResult result = new ChatCompletionToolLoopResult();
        result.setStatus(ChatCompletionToolLoopStatus.AWAITING_CLIENT_TOOLS);
        result.setToolLoopState(toolLoopState);
        // A null list is replaced by an empty one, which keeps this field non-null on this path.
        result.setPendingClientToolCalls(pendingClientToolCalls != null ? pendingClientToolCalls : new ArrayList<>());
        if (tokenUsage != null) {
            result.setAccumulatedPromptTokens(tokenUsage.getPromptTokens());
            result.setAccumulatedCompletionTokens(tokenUsage.getCompletionTokens());
            result.setAccumulatedTotalTokens(tokenUsage.getTotalTokens());
        }
        return result;
    }
}
