/*
 * Gson deserializer that builds an OAuthConfig from a JSON object. Each of the eleven fields goes
 * through getString, which never returns null, so the config always holds strings.
 */
package com.valdador.plugin.datasource.rest.util.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.rest.component.auth.config.OAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.OAuthConfigFieldKeys;

import java.lang.reflect.Type;

/**
 * Gson deserializer that builds OAuthConfig from a JSON object; every field is optional, and an
 * absent or JSON null field becomes an empty string.
 */
public class OAuthConfigDeserializer implements JsonDeserializer<OAuthConfig> {

    @Override
    public OAuthConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        // All eleven arguments are strings, so their order must match the OAuthConfig constructor.
        // A swapped pair would compile and silently exchange values such as client id and client
        // secret.
        return new OAuthConfig(
                getString(jsonObject, OAuthConfigFieldKeys.GRANT_TYPE_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.ACCESS_TOKEN_URL_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.USERNAME_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.PASSWORD_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.CLIENT_ID_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.CLIENT_SECRET_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.SCOPE_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.RESOURCE_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.CLIENT_AUTHENTICATION_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.ADD_TO_FIELD_KEY),
                getString(jsonObject, OAuthConfigFieldKeys.TOKEN_FIELD_KEY));
    }

    /**
     * Used for every field, so no key is required.
     */
    private String getString(JsonObject jsonObject, OAuthConfigFieldKeys key) {
        JsonElement element = jsonObject.get(key.toString());
        // For example, {"scope": null} and an object without "scope" both yield "", while
        // {"scope": "read"} yields "read". Callers therefore cannot tell an absent value from an
        // empty one.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
