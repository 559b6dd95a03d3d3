/*
 * Immutable record of one tool call, holding its order, the proxy round it belongs to, the call
 * id, the function name, and the raw argument and result JSON.
 */
package com.valdador.plugin.plusai.prompt.dto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"sequence", "proxyRoundIndex", "toolCallId", "functionName", "argumentsJson", "resultJson"})))
@Getter
public class ToolInvocationTrace {

    private final int sequence;
    private final int proxyRoundIndex;
    private final String toolCallId;
    private final String functionName;
    private final String argumentsJson;
    private final String resultJson;

}
