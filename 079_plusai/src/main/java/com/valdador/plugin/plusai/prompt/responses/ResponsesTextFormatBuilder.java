package com.valdador.plugin.plusai.prompt.responses;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.prompt.dto.ResponseFormat;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Maps plugin {@link ResponseFormat} to the Responses API {@code text.format} shape:
 * {@code text: { format: { type, name, schema, strict } }}.
 */
public final class ResponsesTextFormatBuilder {

    private ResponsesTextFormatBuilder() {
    }

    /**
     * Attaches the Responses {@code text} object when a structured format is requested.
     * Does nothing for {@link ResponseFormat#TEXT} or {@code null}.
     */
    public static void applyTextNode(ObjectMapper objectMapper,
                                     ObjectNode requestBody,
                                     ResponseFormat responseFormat,
                                     String jsonSchema) throws IOException {
        if (requestBody == null || responseFormat == null || responseFormat == ResponseFormat.TEXT) {
            return;
        }
        ObjectNode textNode = objectMapper.createObjectNode();
        textNode.set("format", buildTextFormatNode(objectMapper, responseFormat, jsonSchema));
        requestBody.set("text", textNode);
    }

    static JsonNode buildTextFormatNode(ObjectMapper objectMapper, ResponseFormat responseFormat, String jsonSchema)
            throws IOException {
        if (responseFormat == ResponseFormat.JSON_OBJECT) {
            ObjectNode format = objectMapper.createObjectNode();
            format.put("type", "json_object");
            return format;
        }
        if (responseFormat == ResponseFormat.JSON_SCHEMA) {
            ObjectNode format = objectMapper.createObjectNode();
            format.put("type", "json_schema");
            if (StringUtils.isNotBlank(jsonSchema)) {
                JsonNode parsed = objectMapper.readTree(jsonSchema);
                applyJsonSchemaFormatFields(objectMapper, format, parsed);
            }
            return format;
        }
        ObjectNode format = objectMapper.createObjectNode();
        format.put("type", "text");
        return format;
    }

    private static void applyJsonSchemaFormatFields(ObjectMapper objectMapper, ObjectNode formatNode, JsonNode parsed) {
        if (parsed == null || !parsed.isObject()) {
            formatNode.put("name", "result");
            formatNode.put("strict", false);
            formatNode.set("schema", parsed == null ? objectMapper.createObjectNode() : parsed.deepCopy());
            return;
        }
        if (parsed.has("name")) {
            formatNode.set("name", parsed.get("name"));
        } else if (parsed.has("Name")) {
            formatNode.set("name", parsed.get("Name"));
        } else {
            formatNode.put("name", "result");
        }
        if (parsed.has("strict")) {
            formatNode.set("strict", parsed.get("strict"));
        } else {
            formatNode.put("strict", false);
        }
        if (parsed.has("schema")) {
            formatNode.set("schema", parsed.get("schema").deepCopy());
        } else if (parsed.has("json_schema")) {
            JsonNode legacy = parsed.get("json_schema");
            if (legacy.isObject() && legacy.has("schema")) {
                if (legacy.has("name")) {
                    if (!formatNode.has("name")) {
                        formatNode.set("name", legacy.get("name"));
                    }
                }
                if (legacy.has("strict")) {
                    formatNode.set("strict", legacy.get("strict"));
                }
                formatNode.set("schema", legacy.get("schema").deepCopy());
            } else {
                formatNode.set("schema", legacy.deepCopy());
            }
        } else {
            formatNode.set("schema", parsed.deepCopy());
        }
    }

}
