/*
 * Gson deserializer that builds an OAuthConfig from nine string fields of a JSON object. The field
 * names come from the OAuthConfigFieldKeys constants. Each field is read by a lenient helper, so
 * any field may be missing or null and becomes an empty string. This means an incomplete JSON
 * object still yields a config.
 */
package com.valdador.plugin.datasource.soap.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.soap.auth.config.OAuthConfig;
import com.valdador.plugin.datasource.soap.auth.enums.OAuthConfigFieldKeys;

import java.lang.reflect.Type;

public class OAuthConfigDeserializer implements JsonDeserializer<OAuthConfig> {

	@Override
	public OAuthConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Each call converts the whole element to an object again, so input that is not a JSON
		// object fails on this first read.
		String grantType = getJsonElementAsString(json,OAuthConfigFieldKeys.GRANT_TYPE_FIELD_KEY);
		String accessTokenUrl = getJsonElementAsString(json,OAuthConfigFieldKeys.ACCESS_TOKEN_URL_FIELD_KEY);
		String username = getJsonElementAsString(json,OAuthConfigFieldKeys.USERNAME_FIELD_KEY);
		String password = getJsonElementAsString(json,OAuthConfigFieldKeys.PASSWORD_FIELD_KEY);
		String clientId = getJsonElementAsString(json,OAuthConfigFieldKeys.CLIENT_ID_FIELD_KEY);
		String clientSecret = getJsonElementAsString(json,OAuthConfigFieldKeys.CLIENT_SECRET_FIELD_KEY);
		String scope = getJsonElementAsString(json,OAuthConfigFieldKeys.SCOPE_FIELD_KEY);
		String resource = getJsonElementAsString(json,OAuthConfigFieldKeys.RESOURCE_FIELD_KEY);
		String clientAuthentication = getJsonElementAsString(json,OAuthConfigFieldKeys.CLIENT_AUTHENTICATION_FIELD_KEY);
		return new OAuthConfig(grantType, accessTokenUrl, username, password, clientId, 
								clientSecret, scope, resource, clientAuthentication);
	}
	
	/**
	 * Looks up one field by the key's toString name and returns its text. It returns "" when the
	 * field is absent or JSON null. A nested object or array still fails in getAsString.
	 */
	private String getJsonElementAsString(JsonElement json, OAuthConfigFieldKeys key) {
		String result = "";
		JsonObject jObject = json.getAsJsonObject();
		JsonElement jsonElement = jObject.get(key.toString());
		if(jsonElement != null && !jsonElement.isJsonNull()) {
			result = jsonElement.getAsString();
		}
		return result;
	}

}
