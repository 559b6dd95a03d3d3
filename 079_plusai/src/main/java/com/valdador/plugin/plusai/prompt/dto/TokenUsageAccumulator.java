/*
 * Keeps running totals of prompt, completion and total tokens over several model calls. It is fed
 * either from a usage JSON object keyed input_tokens/output_tokens/total_tokens or from a
 * chat-completion Usage. Both paths clamp each count to 0 or more before calling add.
 */
package com.valdador.plugin.plusai.prompt.dto;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.prompt.dto.response.Usage;

public class TokenUsageAccumulator {
    private int promptTokens;
    private int completionTokens;
    private int totalTokens;

    /**
     * A missing field or a non-numeric value counts as 0 and a negative number is clamped to 0, so
     * {"input_tokens":"12"} reads 0.
     */
    private static int readTokenCount(final JsonNode usageNode, final String fieldName) {
        final JsonNode valueNode = usageNode.get(fieldName);
        if (valueNode == null || !valueNode.isNumber()) {
            return 0;
        }
        return Math.max(0, valueNode.asInt());
    }

    /**
     * A call is skipped only when all three values are 0 or less. Otherwise every value is added
     * as given, so a direct call like add(5, -2, 3) does lower the completion total.
     */
    public void add(final int prompt, final int completion, final int total) {
        if (prompt <= 0 && completion <= 0 && total <= 0) {
            return;
        }
        this.promptTokens += prompt;
        this.completionTokens += completion;
        this.totalTokens += total;
    }

    public void addFromResponsesUsage(final JsonNode usageNode) {
        // A null, array or scalar node adds nothing.
        // {"input_tokens":12,"output_tokens":30,"total_tokens":42} adds 12, 30 and 42.
        if (usageNode == null || !usageNode.isObject()) {
            return;
        }
        add(readTokenCount(usageNode, "input_tokens"),
                readTokenCount(usageNode, "output_tokens"),
                readTokenCount(usageNode, "total_tokens"));
    }

    /**
     * Adds the counts of a chat-completion usage; a null usage or a missing count adds nothing.
     */
    public void addFrom(final Usage usage) {
        if (usage == null) {
            return;
        }
        add(countOf(usage.getPromptTokens()), countOf(usage.getCompletionTokens()), countOf(usage.getTotalTokens()));
    }

    /**
     * Maps null to 0 and clamps negatives: -3 gives 0, 7 gives 7.
     */
    private static int countOf(final Integer count) {
        return count == null ? 0 : Math.max(0, count);
    }

    public int getPromptTokens() {
        return promptTokens;
    }

    public int getCompletionTokens() {
        return completionTokens;
    }

    public int getTotalTokens() {
        return totalTokens;
    }
}
