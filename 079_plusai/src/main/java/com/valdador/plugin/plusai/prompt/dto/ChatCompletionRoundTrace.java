/*
 * Immutable record of one proxied chat-completion round, holding its index and the raw request and
 * response JSON; ConstructorProperties lets deserializers build it by parameter name.
 */
package com.valdador.plugin.plusai.prompt.dto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"roundIndex", "requestPayloadJson", "responsePayloadJson"})))
@Getter
public class ChatCompletionRoundTrace {

    private final int roundIndex;
    private final String requestPayloadJson;
    private final String responsePayloadJson;

}
