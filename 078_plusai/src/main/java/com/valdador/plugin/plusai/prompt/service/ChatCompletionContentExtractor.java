/*
 * Pulls the assistant's text out of the first choice of a chat completion response, and throws
 * IllegalStateException whenever no usable text is there. The public method relies on the private
 * lookup to reject a missing choice list or message, then itself rejects a refusal or blank
 * content.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.dto.response.Choice;
import com.valdador.plugin.plusai.prompt.dto.response.Message;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Extracts text content from a {@link ChatCompletionResponse}.
 */
public final class ChatCompletionContentExtractor {

    private ChatCompletionContentExtractor() {
    }

    public static String extractRequiredAssistantContent(ChatCompletionResponse response) {
        Message message = getMessage(response);
        // A refusal counts only when its string form is non-blank, and it takes precedence over
        // any content that is also present.
        if (message.getRefusal() != null && StringUtils.isNotBlank(String.valueOf(message.getRefusal()))) {
            throw new IllegalStateException("Model refused the request: " + message.getRefusal());
        }
        if (StringUtils.isBlank(message.getContent())) {
            throw new IllegalStateException("Empty response from AI model.");
        }
        // Surrounding whitespace is trimmed, so "  ok " comes back as "ok".
        return message.getContent().trim();
    }

    @NotNull
    private static Message getMessage(ChatCompletionResponse response) {
        // Only index 0 is read; any later choices are ignored.
        Optional<Choice> choiceOpt = response.getChoices() != null && !response.getChoices().isEmpty()
                ? Optional.of(response.getChoices().get(0))
                : Optional.empty();
        if (!choiceOpt.isPresent()) {
            throw new IllegalStateException("No completion choice in AI response.");
        }
        Message message = choiceOpt.get().getMessage();
        if (message == null) {
            throw new IllegalStateException("No message in AI response.");
        }
        return message;
    }
}
