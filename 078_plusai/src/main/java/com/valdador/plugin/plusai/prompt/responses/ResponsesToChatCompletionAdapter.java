/*
 * Reshapes a parsed Responses API reply into the chat completion DTOs. toChatCompletionResponse
 * copies top-level fields. It then has collectOutput walk the output array, sending function_call
 * items to buildToolCall and message items to appendMessageContent. These share one StringBuilder
 * for text and pass the latest refusal back up. The result has one choice at index 0 with role
 * assistant, unless the root is null or not an object, in which case choices is empty. Usage
 * counts are renamed from input and output tokens to prompt and completion tokens.
 */
package com.valdador.plugin.plusai.prompt.responses;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.plusai.prompt.dto.response.ChatCompletionResponse;
import com.valdador.plugin.plusai.prompt.dto.response.Choice;
import com.valdador.plugin.plusai.prompt.dto.response.Message;
import com.valdador.plugin.plusai.prompt.dto.response.ToolCall;
import com.valdador.plugin.plusai.prompt.dto.response.ToolCallFunction;
import com.valdador.plugin.plusai.prompt.dto.response.Usage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts an OpenAI Responses API body into the {@link ChatCompletionResponse} shape.
 */
public final class ResponsesToChatCompletionAdapter {

    private static final String FINISH_REASON_TOOL_CALLS = "tool_calls";
    private static final String FINISH_REASON_STOP = "stop";

    private ResponsesToChatCompletionAdapter() {
    }

    public static ChatCompletionResponse toChatCompletionResponse(JsonNode responsesRoot) {
        ChatCompletionResponse response = new ChatCompletionResponse();
        if (responsesRoot == null || !responsesRoot.isObject()) {
            response.setChoices(Collections.emptyList());
            return response;
        }

        // asText(null) yields null for absent fields instead of an empty string.
        response.setId(responsesRoot.path("id").asText(null));
        response.setModel(responsesRoot.path("model").asText(null));
        response.setObject(responsesRoot.path("object").asText(null));

        StringBuilder assistantText = new StringBuilder();
        List<ToolCall> toolCalls = new ArrayList<>();
        // For example, a message with output_text parts "Hi" and " there", followed by a
        // function_call with call_id c1, leaves assistantText as "Hi there" and adds one tool
        // call, so the finish reason becomes tool_calls.
        Object refusal = collectOutput(responsesRoot.get("output"), assistantText, toolCalls);

        Message message = new Message();
        message.setRole("assistant");
        // Content is null rather than an empty string when no output_text was found, as in a reply
        // made only of tool calls.
        message.setContent(assistantText.isEmpty() ? null : assistantText.toString());
        message.setRefusal(refusal);
        if (!toolCalls.isEmpty()) {
            message.setToolCalls(toolCalls);
        }

        Choice choice = new Choice();
        choice.setIndex(0);
        choice.setMessage(message);
        // Any function call decides the reason: a reply that has both text and calls still reports
        // tool_calls.
        choice.setFinishReason(toolCalls.isEmpty() ? FINISH_REASON_STOP : FINISH_REASON_TOOL_CALLS);

        List<Choice> choices = new ArrayList<>();
        choices.add(choice);
        response.setChoices(choices);

        response.setUsage(mapUsage(responsesRoot.get("usage")));
        return response;
    }

    /**
     * Items of any type other than function_call or message are ignored. Because refusal is passed
     * into each message, the last refusal seen across all messages is returned.
     */
    private static Object collectOutput(JsonNode outputNode, StringBuilder assistantText, List<ToolCall> toolCalls) {
        Object refusal = null;
        if (outputNode == null || !outputNode.isArray()) {
            return null;
        }

        for (JsonNode outputItem : outputNode) {
            if (outputItem == null || !outputItem.isObject()) {
                continue;
            }
            String type = outputItem.path("type").asText("");
            if ("function_call".equals(type)) {
                toolCalls.add(buildToolCall(outputItem));
                continue;
            }
            if ("message".equals(type)) {
                refusal = appendMessageContent(outputItem.get("content"), assistantText, refusal);
            }
        }
        return refusal;
    }

    /**
     * Text parts are appended with no separator, so the parts "a" and "b" become "ab".
     */
    private static Object appendMessageContent(JsonNode contentNode, StringBuilder assistantText, Object currentRefusal) {
        Object refusal = currentRefusal;
        if (contentNode == null || !contentNode.isArray()) {
            return refusal;
        }

        for (JsonNode contentPart : contentNode) {
            if (contentPart == null || !contentPart.isObject()) {
                continue;
            }
            String partType = contentPart.path("type").asText("");
            if ("output_text".equals(partType)) {
                String text = contentPart.path("text").asText("");
                if (StringUtils.isNotEmpty(text)) {
                    assistantText.append(text);
                }
                continue;
            }
            if ("refusal".equals(partType)) {
                // Reads the refusal field and falls back to the text field, then to an empty
                // string. A later refusal part replaces an earlier one.
                refusal = contentPart.path("refusal").asText(contentPart.path("text").asText(""));
            }
        }
        return refusal;
    }

    private static ToolCall buildToolCall(JsonNode functionCallItem) {
        ToolCall toolCall = new ToolCall();
        toolCall.setId(resolveCallId(functionCallItem));
        toolCall.setType("function");

        ToolCallFunction function = new ToolCallFunction();
        function.setName(functionCallItem.path("name").asText(""));
        // A missing name becomes an empty string, and missing arguments become the empty JSON
        // object string "{}".
        function.setArguments(functionCallItem.path("arguments").asText("{}"));
        toolCall.setFunction(function);
        return toolCall;
    }

    /**
     * Prefers call_id, the field that function_call_output items in ResponsesPayloadBuilder
     * reference. Falls back to the item id, and returns an empty string when neither is present.
     */
    private static String resolveCallId(JsonNode functionCallItem) {
        String callId = functionCallItem.path("call_id").asText("");
        if (StringUtils.isNotBlank(callId)) {
            return callId;
        }
        return functionCallItem.path("id").asText("");
    }

    private static Usage mapUsage(JsonNode usageNode) {
        if (usageNode == null || !usageNode.isObject()) {
            return null;
        }
        Usage usage = new Usage();
        usage.setPromptTokens(readInteger(usageNode, "input_tokens"));
        usage.setCompletionTokens(readInteger(usageNode, "output_tokens"));
        usage.setTotalTokens(readInteger(usageNode, "total_tokens"));
        return usage;
    }

    private static Integer readInteger(JsonNode parentNode, String fieldName) {
        JsonNode valueNode = parentNode.get(fieldName);
        // Missing, null or non-numeric values map to null instead of 0, so an absent count stays
        // distinguishable from a real zero.
        if (valueNode == null || !valueNode.isNumber()) {
            return null;
        }
        return valueNode.asInt();
    }
}
