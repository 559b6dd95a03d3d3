/*
 * Receives progress events, one per proxy round and one per tool invocation.
 */
package com.valdador.plugin.plusai.prompt.dto;

public interface ChatCompletionRunProgressCallback {

    void onProxyRound(ChatCompletionRoundTrace roundTrace);

    void onToolInvocation(ToolInvocationTrace invocationTrace);
}
