/*
 * Tells whether the tool loop finished or must wait for client-side tool results.
 */
package com.valdador.plugin.plusai.prompt.dto;

public enum ChatCompletionToolLoopStatus {
    COMPLETED,
    AWAITING_CLIENT_TOOLS
}
