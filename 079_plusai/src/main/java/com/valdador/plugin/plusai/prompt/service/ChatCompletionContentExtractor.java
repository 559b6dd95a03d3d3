/*
 * Pulls the assistant text out of a chat completion response and throws IllegalStateException when
 * there is no choice, no message, a refusal or blank content. Only the first choice is read.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.dto.response.Choice;
import com.valdador.plugin.plusai.prompt.dto.response.Message;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public final class ChatCompletionContentExtractor {

	private ChatCompletionContentExtractor() {
	}

	public static String extractRequiredAssistantContent(ChatCompletionResponse response) {
		Message message = getMessage(response);

		// The refusal is checked before the content, so a refusing reply fails even if it also
		// carries text.
		if (message.getRefusal() != null && StringUtils.isNotBlank(String.valueOf(message.getRefusal()))) {
			throw new IllegalStateException("Model refused the request: " + message.getRefusal());
		}

		if (StringUtils.isBlank(message.getContent())) {
			throw new IllegalStateException("Empty response from AI model.");
		}
		// Surrounding whitespace is trimmed from the returned text.
		return message.getContent().trim();
	}

	@NotNull
	private static Message getMessage(ChatCompletionResponse response) {
		// A null or empty choice list counts as no choice.
		Optional<Choice> choiceOpt = (response.getChoices() != null && !response.getChoices()
			.isEmpty())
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
