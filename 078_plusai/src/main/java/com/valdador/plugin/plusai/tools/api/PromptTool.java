package com.valdador.plugin.plusai.tools.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;
import com.valdador.pwfl.translation.NoTranslationException;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public interface PromptTool {

    /**
     * Description keys take the form prefix + function name + DESC. For a function named "search"
     * the key is "plusai.aiTool.catalog.search.desc".
     */
    String CATALOG_DESCRIPTION_MESSAGE_KEY_PREFIX = "plusai.aiTool.catalog.";
    String DESC = ".desc";

    /**
     * Used as the {@code name} field of the OpenAI function definition.
     */
    String openAiFunctionName();

    String openAiFunctionDescription();

    List<PromptToolParameter> parameters();

    /**
     * Where the tool should be executed. Defaults to {@link PromptToolExecutionSide#SERVER}.
     */
    default PromptToolExecutionSide getExecutionSide() {
        return PromptToolExecutionSide.SERVER;
    }

    /**
     * Builds the OpenAI function tool definition from the function name, description and parameters.
     */
    default JsonNode getOpenAiToolDefinitionObject(ObjectMapper objectMapper) {
        // Produces {"type":"function","function":{"name":…,"description":…,"parameters":{…}}},
        // with the parameters schema taken from buildParametersSchema.
        ObjectNode function = objectMapper.createObjectNode();
        function.put("name", openAiFunctionName());
        function.put("description", openAiFunctionDescription());
        function.set("parameters", PromptToolParameter.buildParametersSchema(objectMapper, parameters()));

        ObjectNode root = objectMapper.createObjectNode();
        root.put("type", "function");
        root.set("function", function);
        return root;
    }

    /**
     * Function execution logic.
     */
    String execute(String arguments) throws IOException;

    /**
     * Returns tool description translated from message key, falling back to the function name.
     *
     * @return tool description
     */
    default String getFunctionDescription() {
        Translator translator = Translators.get("com.valdador.plugin-plus-ai");
        String openAiFunctionName = openAiFunctionName();
        // A blank name returns an empty string without any lookup.
        if (StringUtils.isBlank(openAiFunctionName)) {
            return "";
        }
        try {
            String translated = translator.getMessage(CATALOG_DESCRIPTION_MESSAGE_KEY_PREFIX + openAiFunctionName + DESC);
            // A missing translation and a blank translation both fall back to the raw function
            // name.
            if (StringUtils.isNotBlank(translated)) {
                return translated;
            }
            return openAiFunctionName;
        } catch (NoTranslationException e) {
            return openAiFunctionName;
        }
    }
}
