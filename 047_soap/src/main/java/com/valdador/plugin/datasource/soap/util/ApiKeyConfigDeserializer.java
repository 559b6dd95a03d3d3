/*
 * Gson deserializer that builds an ApiKeyConfig from a JSON object. It reads the key, value and
 * add-to fields, whose names come from the ApiKeyConfigFieldKeys constants.
 */
package com.valdador.plugin.datasource.soap.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.soap.auth.config.ApiKeyConfig;
import com.valdador.plugin.datasource.soap.auth.enums.ApiKeyConfigFieldKeys;

import java.lang.reflect.Type;

public class ApiKeyConfigDeserializer implements JsonDeserializer<ApiKeyConfig> {
	
	@Override
	public ApiKeyConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject jObject = json.getAsJsonObject();
		// All three fields are required. A missing field gives null from get, so getAsString
		// fails. Input that is not an object fails in getAsJsonObject.
		String key = jObject.get(ApiKeyConfigFieldKeys.KEY_FIELD_KEY.toString()).getAsString();
		String value = jObject.get(ApiKeyConfigFieldKeys.VALUE_FIELD_KEY.toString()).getAsString();
		String addTo = jObject.get(ApiKeyConfigFieldKeys.ADD_TO_FIELD_KEY.toString()).getAsString();
		return new ApiKeyConfig(key, value, addTo);
	}

}
