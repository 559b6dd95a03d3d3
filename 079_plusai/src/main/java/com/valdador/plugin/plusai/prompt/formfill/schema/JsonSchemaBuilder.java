/*
 * Produces the JSON-schema text that is passed as the structured-output format for a form-fill
 * run. buildStructuredOutputString first rejects duplicate property names. It then builds a root
 * object schema in which each field becomes a scalar or array property, lists every property as
 * required and forbids extra properties. Finally it wraps the schema with a fixed name and the
 * strict flag.
 */
package com.valdador.plugin.plusai.prompt.formfill.schema;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Builds an OpenAI-compatible {@code response_format.json_schema} object as JSON text.
 */
@Service
public class JsonSchemaBuilder {

    private static final String SCHEMA_NAME = "plus_ai_form_fill";

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Wraps the root object schema as {@code {"name": ..., "strict": true, "schema": ...}}.
     */
    public String buildStructuredOutputString(List<TargetFieldDefinition> fields) {
        // This check must run first: ObjectNode.set would otherwise overwrite a duplicate property
        // without notice, while required would list that name twice.
        TargetFieldDefinitionFactory.validateUniqueJsonKeys(fields);
        ObjectNode schema = buildRootSchema(fields);
        ObjectNode wrapper = objectMapper.createObjectNode();
        wrapper.put("name", SCHEMA_NAME);
        wrapper.put("strict", true);
        wrapper.set("schema", schema);
        return wrapper.toString();
    }

    private ObjectNode buildRootSchema(List<TargetFieldDefinition> fields) {
        ObjectNode properties = objectMapper.createObjectNode();
        ArrayNode required = objectMapper.createArrayNode();
        for (TargetFieldDefinition fieldDefinition : fields) {
            properties.set(fieldDefinition.getJsonPropertyName(), propertyNode(fieldDefinition));
            // Every field goes into required, which together with additionalProperties false is
            // the shape strict structured output expects.
            required.add(fieldDefinition.getJsonPropertyName());
        }
        ObjectNode root = objectMapper.createObjectNode();
        root.put("type", "object");
        root.set("properties", properties);
        root.set("required", required);
        root.put("additionalProperties", false);
        return root;
    }

    private ObjectNode propertyNode(TargetFieldDefinition fieldDefinition) {
        // An array gets an items schema built from its element type, e.g. a date array becomes
        // {"type":"array","items":{"type":"string","format":"date"}}.
        if ("array".equals(fieldDefinition.getJsonType())) {
            ObjectNode propertyObject = objectMapper.createObjectNode();
            propertyObject.put("type", "array");
            propertyObject.set("items",
                scalarPropertyNode(fieldDefinition.getJsonItemsType(), fieldDefinition.getFormat()));
            return propertyObject;
        }
        return scalarPropertyNode(fieldDefinition.getJsonType(), fieldDefinition.getFormat());
    }

    private ObjectNode scalarPropertyNode(String jsonType, String format) {
        ObjectNode propertyObject = objectMapper.createObjectNode();
        propertyObject.put("type", jsonType);
        // A format is attached only to string types, so a format on any other type is dropped; a
        // null or empty format adds nothing.
        if (format != null && !format.isEmpty() && "string".equals(jsonType)) {
            propertyObject.put("format", format);
        }
        return propertyObject;
    }
}
