// Stands in for the workflow server's language model client: sends a conversation to an OpenAI-compatible chat completions endpoint, the setting pwfl.llm.url (model pwfl.llm.model, key pwfl.llm.key).
package com.valdador.pwfl.prompting;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LlmService {

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpClient client = HttpClient.newHttpClient();

	/**
	 * The model's answer to the conversation (messages with role and content).
	 *
	 * @throws IllegalStateException when no endpoint is set or it does not answer with a completion
	 */
	public String chat(List<Map<String, Object>> messages) throws IOException, InterruptedException {
		String url = System.getProperty("pwfl.llm.url");
		if (url == null || url.isBlank()) {
			throw new IllegalStateException("No language model is configured (pwfl.llm.url)");
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("model", System.getProperty("pwfl.llm.model", "default"));
		body.put("messages", messages);
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body)));
		String key = System.getProperty("pwfl.llm.key");
		if (key != null) {
			request.header("Authorization", "Bearer " + key);
		}
		HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() != 200) {
			throw new IllegalStateException("The language model answered " + response.statusCode());
		}
		JsonNode content = mapper.readTree(response.body()).path("choices").path(0).path("message").path("content");
		if (!content.isTextual()) {
			throw new IllegalStateException("The language model gave no completion");
		}
		return content.asText();
	}
}
