package com.valdador.plugin.plusai.prompt.responses;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ResponsesPayloadBuilder {

    private ResponsesPayloadBuilder() {
    }

    public static ObjectNode buildUserTurnPayload(ObjectMapper objectMapper,
                                                  String instructions,
                                                  String userPrompt,
                                                  List<ResponsesAttachment> attachments,
                                                  String previousResponseId,
                                                  JsonNode responsesTools) {
        try {
            return buildUserTurnPayload(
                    objectMapper,
                    instructions,
                    userPrompt,
                    attachments,
                    previousResponseId,
                    responsesTools,
                    null,
                    null,
                    null);
        } catch (IOException e) {
            throw new IllegalStateException("Unexpected IOException with null response format", e);
        }
    }

    public static ObjectNode buildUserTurnPayload(ObjectMapper objectMapper,
                                                  String instructions,
                                                  String userPrompt,
                                                  List<ResponsesAttachment> attachments,
                                                  String previousResponseId,
                                                  JsonNode responsesTools,
                                                  ResponseFormat responseFormat,
                                                  String jsonSchema,
                                                  Integer maxOutputTokens) throws IOException {
        ObjectNode payload = objectMapper.createObjectNode();
        applyPreviousResponseId(payload, previousResponseId);
        if (StringUtils.isNotBlank(instructions)) {
            payload.put("instructions", instructions);
        }
        ArrayNode input = objectMapper.createArrayNode();
        input.add(buildUserMessage(objectMapper, userPrompt, attachments));
        payload.set("input", input);
        applyTools(payload, responsesTools);
        applyFormatAndMaxOutputTokens(objectMapper, payload, responseFormat, jsonSchema, maxOutputTokens);
        return payload;
    }

    public static ObjectNode buildToolOutputsPayload(ObjectMapper objectMapper,
                                                     String instructions,
                                                     List<ResponsesFunctionCallOutput> functionCallOutputs,
                                                     String previousResponseId,
                                                     JsonNode responsesTools) {
        try {
            return buildToolOutputsPayload(
                    objectMapper,
                    instructions,
                    functionCallOutputs,
                    previousResponseId,
                    responsesTools,
                    null,
                    null,
                    null);
        } catch (IOException e) {
            throw new IllegalStateException("Unexpected IOException with null response format", e);
        }
    }

    public static ObjectNode buildToolOutputsPayload(ObjectMapper objectMapper,
                                                     String instructions,
                                                     List<ResponsesFunctionCallOutput> functionCallOutputs,
                                                     String previousResponseId,
                                                     JsonNode responsesTools,
                                                     ResponseFormat responseFormat,
                                                     String jsonSchema,
                                                     Integer maxOutputTokens) throws IOException {
        ObjectNode payload = objectMapper.createObjectNode();
        applyPreviousResponseId(payload, previousResponseId);
        if (StringUtils.isNotBlank(instructions)) {
            payload.put("instructions", instructions);
        }
        ArrayNode input = objectMapper.createArrayNode();
        if (functionCallOutputs != null) {
            for (ResponsesFunctionCallOutput output : functionCallOutputs) {
                if (output == null || StringUtils.isBlank(output.getCallId())) {
                    continue;
                }
                ObjectNode item = objectMapper.createObjectNode();
                item.put("type", "function_call_output");
                item.put("call_id", output.getCallId());
                item.put("output", StringUtils.defaultString(output.getOutput()));
                input.add(item);
            }
        }
        payload.set("input", input);
        applyTools(payload, responsesTools);
        applyFormatAndMaxOutputTokens(objectMapper, payload, responseFormat, jsonSchema, maxOutputTokens);
        return payload;
    }

    private static void applyFormatAndMaxOutputTokens(ObjectMapper objectMapper,
                                                      ObjectNode payload,
                                                      ResponseFormat responseFormat,
                                                      String jsonSchema,
                                                      Integer maxOutputTokens) throws IOException {
        if (maxOutputTokens != null && maxOutputTokens > 0) {
            payload.put("max_output_tokens", maxOutputTokens);
        }
        ResponsesTextFormatBuilder.applyTextNode(objectMapper, payload, responseFormat, jsonSchema);
    }

    private static ObjectNode buildUserMessage(ObjectMapper objectMapper,
                                               String userPrompt,
                                               List<ResponsesAttachment> attachments) {
        ObjectNode message = objectMapper.createObjectNode();
        message.put("role", "user");
        ArrayNode content = objectMapper.createArrayNode();
        ObjectNode text = objectMapper.createObjectNode();
        text.put("type", "input_text");
        text.put("text", StringUtils.defaultString(userPrompt));
        content.add(text);
        if (attachments != null) {
            for (ResponsesAttachment attachment : attachments) {
                if (attachment == null || StringUtils.isBlank(attachment.getDataUrl())) {
                    continue;
                }
                content.add(buildAttachmentPart(objectMapper, attachment));
            }
        }
        message.set("content", content);
        return message;
    }

    private static ObjectNode buildAttachmentPart(ObjectMapper objectMapper, ResponsesAttachment attachment) {
        ObjectNode part = objectMapper.createObjectNode();
        if (attachment.getKind() == ResponsesAttachment.Kind.IMAGE) {
            part.put("type", "input_image");
            part.put("image_url", attachment.getDataUrl());
            return part;
        }
        part.put("type", "input_file");
        if (StringUtils.isNotBlank(attachment.getFilename())) {
            part.put("filename", attachment.getFilename());
        }
        part.put("file_data", attachment.getDataUrl());
        return part;
    }

    private static void applyPreviousResponseId(ObjectNode payload, String previousResponseId) {
        if (StringUtils.isNotBlank(previousResponseId)) {
            payload.put("previous_response_id", previousResponseId);
        }
    }

    private static void applyTools(ObjectNode payload, JsonNode responsesTools) {
        if (responsesTools != null && responsesTools.isArray() && !responsesTools.isEmpty()) {
            payload.set("tools", responsesTools.deepCopy());
        }
    }

}
