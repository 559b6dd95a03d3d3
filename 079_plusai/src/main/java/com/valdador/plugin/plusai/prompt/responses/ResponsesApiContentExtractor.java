package com.valdador.plugin.plusai.prompt.responses;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Extracts the assistant text (including {@code refusal}) from an OpenAI Responses API body.
 */
public final class ResponsesApiContentExtractor {

    private ResponsesApiContentExtractor() {
    }

    public static Optional<String> extractOutputText(JsonNode root) {
        if (root == null || root.isNull()) {
            return Optional.empty();
        }
        if (root.hasNonNull("output_text")) {
            String direct = root.get("output_text").asText(null);
            if (StringUtils.isNotBlank(direct)) {
                return Optional.of(direct);
            }
        }
        JsonNode output = root.get("output");
        if (output == null || !output.isArray()) {
            return Optional.empty();
        }
        StringBuilder text = new StringBuilder();
        for (JsonNode item : output) {
            appendMessageOutputText(item, text);
        }
        if (text.length() == 0) {
            return Optional.empty();
        }
        return Optional.of(text.toString());
    }

    /**
     * Returns the trimmed output text or throws when the model refused or produced no text.
     */
    public static String extractRequiredOutputText(JsonNode root) {
        Optional<String> refusal = extractRefusal(root);
        if (refusal.isPresent()) {
            throw new IllegalStateException("Model refused the request: " + refusal.get());
        }
        Optional<String> content = extractOutputText(root)
                .map(String::trim)
                .filter(StringUtils::isNotBlank);
        if (content.isEmpty()) {
            throw new IllegalStateException("Empty response from AI model.");
        }
        return content.get();
    }

    public static Optional<String> extractResponseId(JsonNode root) {
        if (root == null || root.isNull()) {
            return Optional.empty();
        }
        String id = root.path("id").asText(null);
        return StringUtils.isBlank(id) ? Optional.empty() : Optional.of(id.trim());
    }

    public static Optional<String> extractRefusal(JsonNode root) {
        JsonNode output = root == null ? null : root.get("output");
        if (output == null || !output.isArray()) {
            return Optional.empty();
        }
        String refusal = null;
        for (JsonNode item : output) {
            if (item == null || !item.isObject()) {
                continue;
            }
            if (!"message".equals(item.path("type").asText(""))) {
                continue;
            }
            refusal = collectRefusal(item.get("content"), refusal);
        }
        return StringUtils.isBlank(refusal) ? Optional.empty() : Optional.of(refusal);
    }

    public static List<ResponsesFunctionCall> extractFunctionCalls(JsonNode root) {
        JsonNode output = root == null ? null : root.get("output");
        if (output == null || !output.isArray()) {
            return Collections.emptyList();
        }
        List<ResponsesFunctionCall> calls = new ArrayList<>();
        for (JsonNode item : output) {
            if (item == null || !item.isObject()) {
                continue;
            }
            if (!"function_call".equals(item.path("type").asText(""))) {
                continue;
            }
            String callId = item.path("call_id").asText("");
            if (StringUtils.isBlank(callId)) {
                callId = item.path("id").asText("");
            }
            if (StringUtils.isBlank(callId)) {
                continue;
            }
            calls.add(new ResponsesFunctionCall(
                    callId,
                    item.path("name").asText(""),
                    StringUtils.defaultIfBlank(item.path("arguments").asText(null), "{}")));
        }
        return calls;
    }

    private static void appendMessageOutputText(JsonNode item, StringBuilder accumulator) {
        if (item == null || !item.isObject()) {
            return;
        }
        if (!"message".equals(item.path("type").asText(""))) {
            return;
        }
        JsonNode content = item.get("content");
        if (content == null || !content.isArray()) {
            return;
        }
        for (JsonNode part : content) {
            if (part == null || !part.isObject()) {
                continue;
            }
            if (!"output_text".equals(part.path("type").asText(""))) {
                continue;
            }
            String value = part.path("text").asText(null);
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            accumulator.append(value);
        }
    }

    private static String collectRefusal(JsonNode content, String currentRefusal) {
        String refusal = currentRefusal;
        if (content == null || !content.isArray()) {
            return refusal;
        }
        for (JsonNode part : content) {
            if (part == null || !part.isObject()) {
                continue;
            }
            if (!"refusal".equals(part.path("type").asText(""))) {
                continue;
            }
            refusal = part.path("refusal").asText(part.path("text").asText(""));
        }
        return refusal;
    }

}
