/*
 * Gson deserializer that builds a BasicAuthConfig from the username and password fields of a JSON
 * object. The field names come from the BasicAuthConfigFieldKeys constants.
 */
package com.valdador.plugin.datasource.soap.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.soap.auth.config.BasicAuthConfig;
import com.valdador.plugin.datasource.soap.auth.enums.BasicAuthConfigFieldKeys;

import java.lang.reflect.Type;

public class BasicAuthConfigDeserializer implements JsonDeserializer<BasicAuthConfig>{
	
	@Override
	public BasicAuthConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject jObject = json.getAsJsonObject();
		// Both fields must be present, because a missing one gives null and getAsString then
		// fails.
		String username = jObject.get(BasicAuthConfigFieldKeys.USERNAME_FIELD_KEY.toString()).getAsString();
		String password = jObject.get(BasicAuthConfigFieldKeys.PASSWORD_FIELD_KEY.toString()).getAsString();
		return new BasicAuthConfig(username, password);
	}

}
