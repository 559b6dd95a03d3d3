/*
 * Gson deserializer that turns a JSON object into a BasicAuthConfig. It reads the username and
 * password as strings under the names BasicAuthConfigFieldKeys gives.
 */
package com.valdador.plugin.datasource.rest.util.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.rest.component.auth.config.BasicAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.BasicAuthConfigFieldKeys;

import java.lang.reflect.Type;

/**
 * Gson deserializer that builds BasicAuthConfig from a JSON object; both fields are required.
 */
public class BasicAuthConfigDeserializer implements JsonDeserializer<BasicAuthConfig> {

    @Override
    public BasicAuthConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        // A missing key makes get return null, so getAsString throws NullPointerException. A JSON
        // null fails in getAsString too.
        String username = jsonObject.get(BasicAuthConfigFieldKeys.USERNAME_FIELD_KEY.toString()).getAsString();
        String password = jsonObject.get(BasicAuthConfigFieldKeys.PASSWORD_FIELD_KEY.toString()).getAsString();

        return new BasicAuthConfig(username, password);
    }
}
