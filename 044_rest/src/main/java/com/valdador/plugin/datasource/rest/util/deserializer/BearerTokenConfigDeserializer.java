/*
 * Turns a JSON object into a BearerTokenConfig by reading four keys named by
 * BearerTokenConfigFieldKeys, keeping a JSON null as a Java null. The values go to the constructor
 * in token, datasource id, datasource parameters, source order.
 */
package com.valdador.plugin.datasource.rest.util.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.rest.component.auth.config.BearerTokenConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.BearerTokenConfigFieldKeys;
import com.valdador.plugin.datasource.rest.component.auth.enums.TokenSource;

import java.lang.reflect.Type;

public class BearerTokenConfigDeserializer implements JsonDeserializer<BearerTokenConfig> {

    @Override
    public BearerTokenConfig deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {

        String token = null, datasourceId = null, datasourceParameters = null;
        TokenSource tokenSource = null;
        // Gson throws IllegalStateException here when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        // Each of the four keys must be present: a missing key makes get return null, and
        // isJsonNull then throws NullPointerException. An explicit JSON null just leaves that
        // field null.
        if (!jsonObject.get(BearerTokenConfigFieldKeys.VALUE_FIELD_KEY.toString()).isJsonNull()) {
            token = jsonObject.get(BearerTokenConfigFieldKeys.VALUE_FIELD_KEY.toString()).getAsString();
        }
        if (!jsonObject.get(BearerTokenConfigFieldKeys.DATASOURCE_ID.toString()).isJsonNull()) {
            datasourceId = jsonObject.get(BearerTokenConfigFieldKeys.DATASOURCE_ID.toString()).getAsString();
        }
        if (!jsonObject.get(BearerTokenConfigFieldKeys.DATASOURCE_PARAMETERS.toString()).isJsonNull()) {
            datasourceParameters = jsonObject.get(BearerTokenConfigFieldKeys.DATASOURCE_PARAMETERS.toString()).getAsString();
        }
        if (!jsonObject.get(BearerTokenConfigFieldKeys.SOURCE_FIELD_KEY.toString()).isJsonNull()) {
            // valueOf needs the exact constant name of a TokenSource, so any other string throws
            // IllegalArgumentException.
            tokenSource = TokenSource.valueOf(jsonObject.get(BearerTokenConfigFieldKeys.SOURCE_FIELD_KEY.toString()).getAsString());
        }

        return new BearerTokenConfig(token, datasourceId, datasourceParameters, tokenSource);
    }
}
