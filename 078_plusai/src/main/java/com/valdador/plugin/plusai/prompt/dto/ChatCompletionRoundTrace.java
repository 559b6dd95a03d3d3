/*
 * Immutable record of one request and response exchange, holding the round's index and both
 * payloads as JSON strings, with Lombok generating only getters.
 */
package com.valdador.plugin.plusai.prompt.dto;

import lombok.Getter;

@Getter
public class ChatCompletionRoundTrace {

    private final int roundIndex;
    private final String requestPayloadJson;
    private final String responsePayloadJson;

    public ChatCompletionRoundTrace(final int roundIndex, final String requestPayloadJson,
            final String responsePayloadJson) {
        this.roundIndex = roundIndex;
        this.requestPayloadJson = requestPayloadJson;
        this.responsePayloadJson = responsePayloadJson;
    }
}
