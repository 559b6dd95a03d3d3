/*
 * Converts a BasicAuthConfig into a Gson JsonObject holding the username and password, under names
 * taken from the toString of BasicAuthConfigFieldKeys constants.
 */
package com.valdador.plugin.utils.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdador.plugin.datasource.rest.component.auth.config.BasicAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.BasicAuthConfigFieldKeys;

import java.lang.reflect.Type;

public class BasicAuthConfigSerializer implements JsonSerializer<BasicAuthConfig> {

    @Override
    public JsonElement serialize(BasicAuthConfig src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = new JsonObject();
        // Both properties are always added; a null username or password becomes a JSON null value
        // in the object.
        jsonObject.addProperty(BasicAuthConfigFieldKeys.USERNAME_FIELD_KEY.toString(), src.getUsername());
        jsonObject.addProperty(BasicAuthConfigFieldKeys.PASSWORD_FIELD_KEY.toString(), src.getPassword());
        return jsonObject;
    }
}
