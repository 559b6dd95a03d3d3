/*
 * Converts a BearerTokenConfig into a Gson JsonObject that holds only the fields which are set:
 * the token, datasource id, datasource parameters and token source.
 */
package com.valdador.plugin.utils.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdador.plugin.datasource.rest.component.auth.config.BearerTokenConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.BearerTokenConfigFieldKeys;

import java.lang.reflect.Type;

public class BearerTokenConfigSerializer implements JsonSerializer<BearerTokenConfig> {
    @Override
    public JsonElement serialize(BearerTokenConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Unlike the other auth serializers here, each property is skipped when its getter returns
        // null, so a config with only a token yields an object with a single entry.
        if (src.getToken() != null) {
            jsonObject.addProperty(BearerTokenConfigFieldKeys.VALUE_FIELD_KEY.toString(), src.getToken());
        }
        if (src.getDatasourceId() != null) {
            jsonObject.addProperty(BearerTokenConfigFieldKeys.DATASOURCE_ID.toString(), src.getDatasourceId());
        }
        if (src.getDatasourceParameters() != null) {
            jsonObject.addProperty(BearerTokenConfigFieldKeys.DATASOURCE_PARAMETERS.toString(), src.getDatasourceParameters());
        }
        if (src.getTokenSource() != null) {
            // The token source is written as its toString text.
            jsonObject.addProperty(BearerTokenConfigFieldKeys.SOURCE_FIELD_KEY.toString(), src.getTokenSource().toString());
        }
        return jsonObject;
    }
}
