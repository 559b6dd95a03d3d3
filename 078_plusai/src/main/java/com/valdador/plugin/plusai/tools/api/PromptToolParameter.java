/*
 * Describes one named, typed parameter of a tool function, and turns a list of them into the JSON
 * Schema object placed under a function's parameters. Instances are immutable: the static
 * factories fix the schema type and the required flag, and buildParametersSchema reads them back
 * through the getters to fill the properties and the required list.
 */
package com.valdador.plugin.plusai.tools.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * JSON Schema fragment for one function parameter. Use {@link #buildParametersSchema(ObjectMapper, List)}
 * from {@link PromptTool#getOpenAiToolDefinitionObject(com.fasterxml.jackson.databind.ObjectMapper)}.
 */
public class PromptToolParameter {

    /**
     * Used both as the property key and as the entry in the required list.
     */
    private final String name;
    /**
     * Written unchecked as the property's type; the factories supply string, integer, boolean,
     * object or array.
     */
    private final String jsonSchemaType;
    private final String description;
    private final boolean required;

    /**
     * Only strings and arrays have required factories; other required types have to go through the
     * public constructor.
     */
    public static PromptToolParameter requiredString(String name, String description) {
        return new PromptToolParameter(name, "string", description, true);
    }

    public static PromptToolParameter optionalString(String name, String description) {
        return new PromptToolParameter(name, "string", description, false);
    }

    public static PromptToolParameter optionalInteger(String name, String description) {
        return new PromptToolParameter(name, "integer", description, false);
    }

    public static PromptToolParameter optionalBoolean(String name, String description) {
        return new PromptToolParameter(name, "boolean", description, false);
    }

    public static PromptToolParameter optionalObject(String name, String description) {
        return new PromptToolParameter(name, "object", description, false);
    }

    public static PromptToolParameter requiredArray(String name, String description) {
        return new PromptToolParameter(name, "array", description, true);
    }

    public static PromptToolParameter optionalArray(String name, String description) {
        return new PromptToolParameter(name, "array", description, false);
    }

    /**
     * For requiredString("query", "Search text") and optionalInteger("limit", null), the result is
     * {"type":"object","properties":{"query":{"type":"string","description":"Search
     * text"},"limit":{"type":"integer"}},"required":["query"]}.
     */
    public static JsonNode buildParametersSchema(ObjectMapper objectMapper, List<PromptToolParameter> parameters) {
        // A null list is treated as empty, which gives {"type":"object","properties":{}} with no
        // required key.
        List<PromptToolParameter> safeParameters = parameters != null ? parameters : Collections.emptyList();
        ObjectNode schema = objectMapper.createObjectNode();
        schema.put("type", "object");

        ObjectNode properties = objectMapper.createObjectNode();
        ArrayNode required = objectMapper.createArrayNode();
        for (PromptToolParameter parameter : safeParameters) {
            ObjectNode property = objectMapper.createObjectNode();
            property.put("type", parameter.getJsonSchemaType());
            if (StringUtils.isNotBlank(parameter.getDescription())) {
                property.put("description", parameter.getDescription());
            }
            // A repeated name replaces the earlier property, while each required copy is still
            // added to the list.
            properties.set(parameter.getName(), property);
            if (parameter.isRequired()) {
                required.add(parameter.getName());
            }
        }
        schema.set("properties", properties);
        // The required key is left out entirely when no parameter is required, rather than written
        // as an empty array.
        if (!required.isEmpty()) {
            schema.set("required", required);
        }

        return schema;
    }

    public String getName() {
        return name;
    }

    public String getJsonSchemaType() {
        return jsonSchemaType;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public PromptToolParameter(final String name, final String jsonSchemaType, final String description,
                               final boolean required) {
        this.name = name;
        this.jsonSchemaType = jsonSchemaType;
        this.description = description;
        this.required = required;
    }
}
