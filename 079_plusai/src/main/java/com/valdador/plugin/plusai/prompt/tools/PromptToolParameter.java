/*
 * Holds the name, JSON Schema type, description and required flag of one function-calling
 * argument. It also turns a list of such arguments into the object schema placed under
 * "parameters" in an OpenAI tool definition. requiredString is a shortcut for a mandatory string
 * argument. buildParametersSchema walks the list once, filling "properties" and the "required"
 * array side by side.
 */
package com.valdador.plugin.plusai.prompt.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.apache.commons.lang3.StringUtils;

/**
 * Metadane pojedynczego parametru wywołania narzędzia OpenAI (function calling).
 * {@link #jsonSchemaType} — typ w JSON Schema: string, number, integer, boolean, array, object.
 */
@Getter
@AllArgsConstructor
public class PromptToolParameter {

    /**
     * Used both as the key under "properties" and as the entry in "required". If two parameters
     * share a name, the later property replaces the earlier one, but a required name is added to
     * the array twice.
     */
    private final String name;
    /**
     * Copied into the property's "type" without any check against the allowed JSON Schema types.
     */
    private final String jsonSchemaType;
    private final String description;
    private final boolean required;

    public static PromptToolParameter requiredString(String name, String description) {
        return new PromptToolParameter(name, "string", description, true);
    }

    /**
     * Tworzy JSON Schema parametrów funkcji OpenAI (pole {@code parameters}).
     *
     * @param parameters definicje parametrów; {@code null} lub pusta lista → pusty obiekt {@code properties}
     */
    public static JsonNode buildParametersSchema(ObjectMapper objectMapper, List<PromptToolParameter> parameters) {
        // A null list is treated as empty, which yields {"type":"object","properties":{}}.
        List<PromptToolParameter> safeParameters = parameters != null ? parameters : Collections.emptyList();
        ObjectNode parametersNode = objectMapper.createObjectNode();
        parametersNode.put("type", "object");
        ObjectNode propertiesNode = objectMapper.createObjectNode();
        ArrayNode required = objectMapper.createArrayNode();
        for (PromptToolParameter parameter : safeParameters) {
            ObjectNode prop = objectMapper.createObjectNode();
            prop.put("type", parameter.getJsonSchemaType());
            // A blank description is left out of the property entirely rather than written as an
            // empty string.
            if (StringUtils.isNotBlank(parameter.getDescription())) {
                prop.put("description", parameter.getDescription());
            }
            propertiesNode.set(parameter.getName(), prop);
            if (parameter.isRequired()) {
                required.add(parameter.getName());
            }
        }
        parametersNode.set("properties", propertiesNode);
        // "required" is written only when at least one parameter is required. For example, a
        // single optional integer "limit" gives a "limit" property and no "required" key.
        if (!required.isEmpty()) {
            parametersNode.set("required", required);
        }
        return parametersNode;
    }
}
