/*
 * Gson deserializer that builds a CookieConfig from a JSON object. All five fields are read
 * through getString, which maps a JSON null to a Java null.
 */
package com.valdador.plugin.datasource.rest.util.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.rest.component.auth.config.CookieConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.CookieConfigFieldKeys;

import java.lang.reflect.Type;

/**
 * Gson deserializer that builds CookieConfig from a JSON object whose fields may each be JSON
 * null; every key must be present.
 */
public class CookieConfigDeserializer implements JsonDeserializer<CookieConfig> {

    @Override
    public CookieConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // All five arguments are strings, so the order of header, HTTP method, URL, content type
        // and parameters must match the constructor. Swapping two of them would compile and
        // silently swap the values.
        return new CookieConfig(
                getString(jsonObject, CookieConfigFieldKeys.HEADER),
                getString(jsonObject, CookieConfigFieldKeys.HTTP_METHOD),
                getString(jsonObject, CookieConfigFieldKeys.URL),
                getString(jsonObject, CookieConfigFieldKeys.CONTENT_TYPE),
                getString(jsonObject, CookieConfigFieldKeys.PARAMETERS));
    }

    /**
     * An absent key is not handled here: get returns null and isJsonNull then throws
     * NullPointerException. Only an explicit JSON null becomes null.
     */
    private String getString(JsonObject jsonObject, CookieConfigFieldKeys key) {
        JsonElement element = jsonObject.get(key.toString());
        return element.isJsonNull() ? null : element.getAsString();
    }
}
