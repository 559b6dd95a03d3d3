/*
 * Gson deserializer that turns a JSON object into an ApiKeyConfig. It reads the key, value and
 * add-to fields as strings, using the names ApiKeyConfigFieldKeys gives.
 */
package com.valdador.plugin.datasource.rest.util.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.rest.component.auth.config.ApiKeyConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.ApiKeyConfigFieldKeys;

import java.lang.reflect.Type;

/**
 * Gson deserializer that builds ApiKeyConfig from a JSON object; every field is required.
 */
public class ApiKeyConfigDeserializer implements JsonDeserializer<ApiKeyConfig> {

    @Override
    public ApiKeyConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        // A missing field makes get return null, and the chained getAsString then throws
        // NullPointerException. A JSON null also fails in getAsString.
        String key = jsonObject.get(ApiKeyConfigFieldKeys.KEY_FIELD_KEY.toString()).getAsString();
        String value = jsonObject.get(ApiKeyConfigFieldKeys.VALUE_FIELD_KEY.toString()).getAsString();
        String addTo = jsonObject.get(ApiKeyConfigFieldKeys.ADD_TO_FIELD_KEY.toString()).getAsString();

        // Arguments go in the constructor's order of key, value and add-to.
        return new ApiKeyConfig(key, value, addTo);
    }
}
