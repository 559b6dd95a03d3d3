package com.valdador.plugin.plusai.prompt.tools;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.pwfl.translation.NoTranslationException;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Narzędzie wywoływane przez model OpenAI przez function calling (opis w katalogu
 * {@code messages.properties} pod kluczem {@code plusai.aiTool.catalog.<nazwa-funkcji>.desc}).
 * Implementacja zapewnia parametry funkcji, opis OpenAI oraz uruchomienie zapytania do PlusWorkflow.
 */
public interface PromptTool {

    /** Prefiks kluczy w {@code messages.properties} ({@code plusai.aiTool.catalog.<getOpenAiFunctionName()>.desc}). */
    String CATALOG_DESCRIPTION_MESSAGE_KEY_PREFIX = "plusai.aiTool.catalog.";
    /**
     * Suffix of the catalog key, which is built as prefix + function name + DESC, for example
     * "plusai.aiTool.catalog.list_user_groups.desc".
     */
    public static final String DESC = ".desc";

    /** Nazwa funkcji przekazywana do API OpenAI. */
    String getOpenAiFunctionName();

    /** Opis wewnętrzny pod {@link #getOpenAiFunctionName()}, np. pod OpenAI; sekcja konfiguracji bierze opis z resource bundle. */
    String getOpenAiFunctionDescription();

    /**
     * Parametry w formacie JSON Schema (obiekt {@code properties}).
     * Pusta lista = funkcja bez argumentów; schemat wygeneruje pusty obiekt {@code properties}.
     */
    List<PromptToolParameter> getParameters();

    /**
     * Definicja narzędzia dla żądania do API OpenAI (pole {@code tools}).
     */
    default JsonNode getOpenAiToolDefinitionObject(ObjectMapper objectMapper) {
        // Inner object of a tool entry: name, description and the parameters schema. The model
        // sees getOpenAiFunctionDescription here, not the bundle text.
        ObjectNode fn = objectMapper.createObjectNode();
        fn.put("name", getOpenAiFunctionName());
        fn.put("description", getOpenAiFunctionDescription());
        fn.set("parameters", PromptToolParameter.buildParametersSchema(objectMapper, getParameters()));

        // Outer wrapper with type "function", which is the shape each entry of the OpenAI tools
        // array takes.
        ObjectNode tool = objectMapper.createObjectNode();
        tool.put("type", "function");
        tool.set("function", fn);
        return tool;
    }

    /**
     * Wykonuje zapytanie do PlusWorkflow API i zwraca treść swobodnego tekstu (np. JSON dla modelu).
     *
     * @param argumentsJson argumenty funkcji ze strony modelu (JSON), czasem puste
     */
    String execute(String argumentsJson) throws IOException;

    /**
     * Krótki opis naszej funkcji pokazywany w UI panelu sterowania; tłumaczenie z bundla plugina.
     * Jeżeli tłumaczenia nie znajdzie, zwraca {@link #getOpenAiFunctionName()} (fallback).
     */
    default String getFunctionDescription() {
        final Translator translator = Translators.get("com.valdador.plugin-plus-ai");
        final String openAiFunctionName = getOpenAiFunctionName();
        // A blank name returns an empty string without a lookup. This keeps a key like
        // "plusai.aiTool.catalog..desc" from being built.
        if (StringUtils.isBlank(openAiFunctionName)) {
            return StringUtils.EMPTY;
        }
        try {
            String functionDescription = translator.getMessage(
                    CATALOG_DESCRIPTION_MESSAGE_KEY_PREFIX + openAiFunctionName + DESC
            );
            // A blank translation is treated like a missing one and falls through to the name.
            if (StringUtils.isNotBlank(functionDescription)) {
                return functionDescription;
            }
        } catch (NoTranslationException ignored) {
            // będzie fallback poniżej.
        }
        // Fallback used both when the key has no translation and when its text is blank.
        return openAiFunctionName;
    }
}
