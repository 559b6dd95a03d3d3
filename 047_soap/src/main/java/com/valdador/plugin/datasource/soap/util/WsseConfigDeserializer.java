/*
 * Gson deserializer that builds a WsseConfig from the username and password fields of a JSON
 * object. The field names come from the WsseConfigFieldKeys constants.
 */
package com.valdador.plugin.datasource.soap.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.soap.auth.config.WsseConfig;
import com.valdador.plugin.datasource.soap.auth.enums.WsseConfigFieldKeys;

import java.lang.reflect.Type;

public class WsseConfigDeserializer implements JsonDeserializer<WsseConfig> {
	
	@Override
	public WsseConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject jObject = json.getAsJsonObject();
		// Both fields are required, because a missing one gives null and getAsString then fails.
		String username = jObject.get(WsseConfigFieldKeys.USERNAME.toString()).getAsString();
		String password = jObject.get(WsseConfigFieldKeys.PASSWORD.toString()).getAsString();
		return new WsseConfig(username, password);
	}

}
