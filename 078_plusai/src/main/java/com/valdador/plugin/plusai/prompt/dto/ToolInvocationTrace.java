/*
 * Immutable log entry for one tool call, holding its place in the sequence, the round it happened
 * in, the call id and function name, and the arguments and result as JSON strings.
 */
package com.valdador.plugin.plusai.prompt.dto;

import lombok.Getter;

@Getter
public class ToolInvocationTrace {

    private final int sequence;
    private final int proxyRoundIndex;
    private final String toolCallId;
    private final String functionName;
    private final String argumentsJson;
    private final String resultJson;

    public ToolInvocationTrace(final int sequence, final int proxyRoundIndex, final String toolCallId,
            final String functionName, final String argumentsJson, final String resultJson) {
        this.sequence = sequence;
        this.proxyRoundIndex = proxyRoundIndex;
        this.toolCallId = toolCallId;
        this.functionName = functionName;
        this.argumentsJson = argumentsJson;
        this.resultJson = resultJson;
    }
}
