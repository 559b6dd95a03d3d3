/*
 * Converts an ApiKeyConfig into a Gson JsonObject with three properties: the key, the value and
 * the addTo setting. Each is stored under the text of the matching ApiKeyConfigFieldKeys constant.
 */
package com.valdador.plugin.utils.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdador.plugin.datasource.rest.component.auth.config.ApiKeyConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.ApiKeyConfigFieldKeys;

import java.lang.reflect.Type;

public class ApiKeyConfigSerializer implements JsonSerializer<ApiKeyConfig> {
    @Override
    public JsonElement serialize(ApiKeyConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // No null checks are made, so a null getter result is still added, as a JSON null entry
        // rather than being left out.
        jsonObject.addProperty(ApiKeyConfigFieldKeys.KEY_FIELD_KEY.toString(), src.getKey());
        jsonObject.addProperty(ApiKeyConfigFieldKeys.VALUE_FIELD_KEY.toString(), src.getValue());
        jsonObject.addProperty(ApiKeyConfigFieldKeys.ADD_TO_FIELD_KEY.toString(), src.getAddTo());
        return jsonObject;
    }
}
