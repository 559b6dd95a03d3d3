/*
 * Rewrites Chat Completions tool definitions, which nest their fields under "function", into the
 * flat objects the Responses API expects, and can add the built-in web search tool.
 * toResponsesTools walks the input array and passes each element to convertSingleTool, dropping
 * any element for which that returns null. appendWebSearchTool changes the resulting array in
 * place and is called on it afterwards. All members are static and keep no state; the caller
 * supplies the ObjectMapper.
 */
package com.valdador.plugin.plusai.tools.responses;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.commons.lang3.StringUtils;

public final class ResponsesToolDefinitionConverter {

    public static final String WEB_SEARCH_TOOL_TYPE = "web_search";

    private ResponsesToolDefinitionConverter() {
    }

    /**
     * Converts Chat Completions-style tool definitions to Responses API {@code tools} array
     * (flat {@code name} / {@code description} / {@code parameters}).
     */
    public static ArrayNode toResponsesTools(ObjectMapper objectMapper, JsonNode chatCompletionTools) {
        ArrayNode responsesTools = objectMapper.createArrayNode();
        // Null or non-array input gives an empty array, never null, so callers can always append
        // to the result.
        if (chatCompletionTools == null || !chatCompletionTools.isArray()) {
            return responsesTools;
        }

        for (JsonNode toolNode : chatCompletionTools) {
            ObjectNode converted = convertSingleTool(objectMapper, toolNode);
            if (converted != null) {
                responsesTools.add(converted);
            }
        }
        return responsesTools;
    }

    /**
     * Adds {"type":"web_search"} only when no element already has that type, so a second call
     * leaves a single entry. A null array is ignored, and null elements are skipped during the
     * check.
     */
    public static void appendWebSearchTool(ObjectMapper objectMapper, ArrayNode responsesTools) {
        if (responsesTools == null) {
            return;
        }

        for (JsonNode existingTool : responsesTools) {
            if (existingTool == null) {
                continue;
            }
            if (WEB_SEARCH_TOOL_TYPE.equals(existingTool.path("type").asText(""))) {
                return;
            }
        }

        ObjectNode webSearchTool = objectMapper.createObjectNode();
        webSearchTool.put("type", WEB_SEARCH_TOOL_TYPE);
        responsesTools.add(webSearchTool);
    }

    /**
     * Example: {"type":"function","function":{"name":"f","description":"d","parameters":{...}}}
     * becomes {"type":"function","name":"f","description":"d","parameters":{...}}. It returns null
     * for non-object elements, for function objects with a blank name, and for objects that have
     * neither a function object nor a non-null name.
     */
    private static ObjectNode convertSingleTool(ObjectMapper objectMapper, JsonNode toolNode) {
        if (toolNode == null || !toolNode.isObject()) {
            return null;
        }

        JsonNode functionNode = toolNode.get("function");
        if (functionNode != null && functionNode.isObject()) {
            String functionName = functionNode.path("name").asText("");
            if (StringUtils.isBlank(functionName)) {
                return null;
            }

            ObjectNode flatTool = objectMapper.createObjectNode();
            flatTool.put("type", "function");
            flatTool.put("name", functionName);
            // The description is copied only when present and non-null. The parameters are
            // deep-copied so that later edits to the output tree cannot reach the input tree.
            if (functionNode.hasNonNull("description")) {
                flatTool.put("description", functionNode.path("description").asText(""));
            }
            JsonNode parametersNode = functionNode.get("parameters");
            if (parametersNode != null && !parametersNode.isNull()) {
                flatTool.set("parameters", parametersNode.deepCopy());
            }
            return flatTool;
        }

        // An element that is already flat and has a name is deep-copied whole, so its type and any
        // other fields stay exactly as they were.
        if (toolNode.hasNonNull("name")) {
            return (ObjectNode) toolNode.deepCopy();
        }

        return null;
    }
}
