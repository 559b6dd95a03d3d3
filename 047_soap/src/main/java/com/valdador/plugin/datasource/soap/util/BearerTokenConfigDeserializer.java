/*
 * Gson deserializer that builds a BearerTokenConfig from the single token field of a JSON object.
 * That field is named by BearerTokenConfigFieldKeys.VALUE_FIELD_KEY.
 */
package com.valdador.plugin.datasource.soap.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.soap.auth.config.BearerTokenConfig;
import com.valdador.plugin.datasource.soap.auth.enums.BearerTokenConfigFieldKeys;

import java.lang.reflect.Type;

public class BearerTokenConfigDeserializer implements JsonDeserializer<BearerTokenConfig> {
	
	@Override
	public BearerTokenConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject jObject = json.getAsJsonObject();
		// The field is required, because a missing one gives null and getAsString then fails.
		String token = jObject.get(BearerTokenConfigFieldKeys.VALUE_FIELD_KEY.toString()).getAsString();
		return new BearerTokenConfig(token);
	}

}
