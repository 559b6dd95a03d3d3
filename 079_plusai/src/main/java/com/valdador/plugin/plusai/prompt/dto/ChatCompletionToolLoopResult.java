/*
 * Holds the outcome of a tool-calling loop in one of two shapes. COMPLETED carries the final
 * response JSON. AWAITING_CLIENT_TOOLS carries continuation state plus the tool calls the client
 * still has to run. The two static factories each fill only the fields of their shape and copy the
 * accumulated token counts as plain ints, so the result does not follow later changes to the
 * accumulator.
 */
package com.valdador.plugin.plusai.prompt.dto;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class ChatCompletionToolLoopResult {
    /**
     * A no-argument instance reads as COMPLETED with no response until a setter changes it.
     */
    private ChatCompletionToolLoopStatus status = ChatCompletionToolLoopStatus.COMPLETED;
    private JsonNode response;
    /**
     * Starts as an empty list so callers can iterate without a null check; the setter can still
     * replace it with null.
     */
    private List<PendingClientToolCallDto> pendingClientToolCalls = new ArrayList<PendingClientToolCallDto>();
    private ToolLoopContinuationStateDto toolLoopState;
    private int accumulatedPromptTokens;
    private int accumulatedCompletionTokens;
    private int accumulatedTotalTokens;

    public ChatCompletionToolLoopResult() {
    }

    /**
     * Leaves toolLoopState null and the pending list empty; only the response and token counts are
     * set.
     */
    public static ChatCompletionToolLoopResult completed(final JsonNode response, final TokenUsageAccumulator tokenUsage) {
        ChatCompletionToolLoopResult result = new ChatCompletionToolLoopResult();
        result.setStatus(ChatCompletionToolLoopStatus.COMPLETED);
        result.setResponse(response);
        applyTokenUsage(result, tokenUsage);
        return result;
    }

    /**
     * Leaves response null. The caller's list is stored as given, not copied, so later changes to
     * it show through.
     */
    public static ChatCompletionToolLoopResult awaitingClientTools(
            final ToolLoopContinuationStateDto toolLoopState,
            final List<PendingClientToolCallDto> pendingClientToolCalls,
            final TokenUsageAccumulator tokenUsage) {
        ChatCompletionToolLoopResult result = new ChatCompletionToolLoopResult();
        result.setStatus(ChatCompletionToolLoopStatus.AWAITING_CLIENT_TOOLS);
        result.setToolLoopState(toolLoopState);
        // A null list becomes a fresh empty list, keeping the non-null invariant of the field
        // default.
        result.setPendingClientToolCalls(pendingClientToolCalls != null ? pendingClientToolCalls : new ArrayList<PendingClientToolCallDto>());
        applyTokenUsage(result, tokenUsage);
        return result;
    }

    /**
     * With a null accumulator, all three counts stay at their default of 0.
     */
    private static void applyTokenUsage(final ChatCompletionToolLoopResult result, final TokenUsageAccumulator tokenUsage) {
        if (tokenUsage == null) {
            return;
        }
        result.setAccumulatedPromptTokens(tokenUsage.getPromptTokens());
        result.setAccumulatedCompletionTokens(tokenUsage.getCompletionTokens());
        result.setAccumulatedTotalTokens(tokenUsage.getTotalTokens());
    }

    public ChatCompletionToolLoopStatus getStatus() {
        return status;
    }

    public JsonNode getResponse() {
        return response;
    }

    public List<PendingClientToolCallDto> getPendingClientToolCalls() {
        return pendingClientToolCalls;
    }

    public ToolLoopContinuationStateDto getToolLoopState() {
        return toolLoopState;
    }

    public int getAccumulatedPromptTokens() {
        return accumulatedPromptTokens;
    }

    public int getAccumulatedCompletionTokens() {
        return accumulatedCompletionTokens;
    }

    public int getAccumulatedTotalTokens() {
        return accumulatedTotalTokens;
    }

    public void setStatus(final ChatCompletionToolLoopStatus status) {
        this.status = status;
    }

    public void setResponse(final JsonNode response) {
        this.response = response;
    }

    public void setPendingClientToolCalls(final List<PendingClientToolCallDto> pendingClientToolCalls) {
        this.pendingClientToolCalls = pendingClientToolCalls;
    }

    public void setToolLoopState(final ToolLoopContinuationStateDto toolLoopState) {
        this.toolLoopState = toolLoopState;
    }

    public void setAccumulatedPromptTokens(final int accumulatedPromptTokens) {
        this.accumulatedPromptTokens = accumulatedPromptTokens;
    }

    public void setAccumulatedCompletionTokens(final int accumulatedCompletionTokens) {
        this.accumulatedCompletionTokens = accumulatedCompletionTokens;
    }

    public void setAccumulatedTotalTokens(final int accumulatedTotalTokens) {
        this.accumulatedTotalTokens = accumulatedTotalTokens;
    }
}
