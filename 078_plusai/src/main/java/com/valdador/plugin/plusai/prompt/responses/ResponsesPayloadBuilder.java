/*
 * Assembles Jackson object trees for two kinds of turn. buildUserTurnPayload sends one user
 * message made of text plus optional image or file parts. buildToolOutputsPayload returns function
 * call results. Both link to an earlier turn through previous_response_id and attach the tools
 * array through shared private helpers. Null or blank optional inputs are dropped rather than sent
 * as empty fields, and the class keeps no state.
 */
package com.valdador.plugin.plusai.prompt.responses;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds request payloads for the OpenAI Responses API.
 */
public final class ResponsesPayloadBuilder {

    private ResponsesPayloadBuilder() {
    }

    /**
     * The input array always holds exactly one item, the user message, even when userMessage is
     * null, because a null message becomes an empty text part.
     */
    public static ObjectNode buildUserTurnPayload(
            ObjectMapper objectMapper,
            String instructions,
            String userMessage,
            List<ResponsesAttachment> attachments,
            String previousResponseId,
            JsonNode responsesTools) {

        ObjectNode payload = objectMapper.createObjectNode();
        applyPreviousResponseId(payload, previousResponseId);
        if (StringUtils.isNotBlank(instructions)) {
            payload.put("instructions", instructions);
        }

        ArrayNode input = objectMapper.createArrayNode();
        input.add(buildUserMessage(objectMapper, userMessage, attachments));
        payload.set("input", input);
        applyTools(payload, responsesTools);
        return payload;
    }

    /**
     * A null list still yields an empty input array, so the payload always carries an input field.
     */
    public static ObjectNode buildToolOutputsPayload(
            ObjectMapper objectMapper,
            List<ResponsesFunctionCallOutput> functionCallOutputs,
            String previousResponseId,
            JsonNode responsesTools) {

        ObjectNode payload = objectMapper.createObjectNode();
        applyPreviousResponseId(payload, previousResponseId);

        ArrayNode input = objectMapper.createArrayNode();
        if (functionCallOutputs != null) {
            for (ResponsesFunctionCallOutput functionCallOutput : functionCallOutputs) {
                // Entries that are null or have a blank call id are skipped, since an output
                // without a call id cannot be matched to a call.
                if (functionCallOutput == null || StringUtils.isBlank(functionCallOutput.getCallId())) {
                    continue;
                }
                ObjectNode outputItem = objectMapper.createObjectNode();
                outputItem.put("type", "function_call_output");
                outputItem.put("call_id", functionCallOutput.getCallId());
                // A null output is sent as an empty string, so each item keeps an output field.
                outputItem.put("output", StringUtils.defaultString(functionCallOutput.getOutput()));
                input.add(outputItem);
            }
        }
        payload.set("input", input);
        applyTools(payload, responsesTools);
        return payload;
    }

    private static ObjectNode buildUserMessage(
            ObjectMapper objectMapper,
            String userMessage,
            List<ResponsesAttachment> attachments) {

        ObjectNode messageNode = objectMapper.createObjectNode();
        messageNode.put("role", "user");

        // The text part always comes first, followed by the attachments in list order.
        ArrayNode content = objectMapper.createArrayNode();
        ObjectNode textPart = objectMapper.createObjectNode();
        textPart.put("type", "input_text");
        textPart.put("text", StringUtils.defaultString(userMessage));
        content.add(textPart);

        if (attachments != null) {
            for (ResponsesAttachment attachment : attachments) {
                // Attachments with a blank data URL are dropped instead of producing an empty
                // part.
                if (attachment == null || StringUtils.isBlank(attachment.getDataUrl())) {
                    continue;
                }
                content.add(buildAttachmentPart(objectMapper, attachment));
            }
        }

        messageNode.set("content", content);
        return messageNode;
    }

    private static ObjectNode buildAttachmentPart(
            ObjectMapper objectMapper,
            ResponsesAttachment attachment) {

        ObjectNode attachmentPart = objectMapper.createObjectNode();
        // IMAGE becomes an input_image part that carries only the URL. FILE, the only other kind,
        // falls through to input_file below.
        if (attachment.getKind() == ResponsesAttachment.Kind.IMAGE) {
            attachmentPart.put("type", "input_image");
            attachmentPart.put("image_url", attachment.getDataUrl());
            return attachmentPart;
        }

        attachmentPart.put("type", "input_file");
        if (StringUtils.isNotBlank(attachment.getFilename())) {
            attachmentPart.put("filename", attachment.getFilename());
        }
        attachmentPart.put("file_data", attachment.getDataUrl());
        return attachmentPart;
    }

    private static void applyPreviousResponseId(ObjectNode payload, String previousResponseId) {
        if (StringUtils.isNotBlank(previousResponseId)) {
            payload.put("previous_response_id", previousResponseId);
        }
    }

    /**
     * Tools are added only when they arrive as a non-empty JSON array. A null node, an object or
     * an empty array leaves the field out.
     */
    private static void applyTools(ObjectNode payload, JsonNode responsesTools) {
        if (responsesTools == null || !responsesTools.isArray() || responsesTools.isEmpty()) {
            return;
        }
        // A deep copy keeps later edits to the payload and to the caller's tools node from
        // affecting each other.
        payload.set("tools", responsesTools.deepCopy());
    }
}
