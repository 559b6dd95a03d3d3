/*
 * Converts an OAuthConfig into a flat Gson JsonObject with eleven properties. They cover the grant
 * type, access token URL, user and client credentials, scope, resource, client authentication, the
 * addTo setting and the token itself.
 */
package com.valdador.plugin.utils.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdador.plugin.datasource.rest.component.auth.config.OAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.OAuthConfigFieldKeys;

import java.lang.reflect.Type;

public class OAuthConfigSerializer implements JsonSerializer<OAuthConfig> {
    @Override
    public JsonElement serialize(OAuthConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Keys come from the toString of OAuthConfigFieldKeys constants, so changing a constant's
        // text changes the JSON produced here. Nothing is checked for null, so any field left
        // unset is still written, holding JSON null.
        jsonObject.addProperty(OAuthConfigFieldKeys.GRANT_TYPE_FIELD_KEY.toString(), src.getGrantType());
        jsonObject.addProperty(OAuthConfigFieldKeys.ACCESS_TOKEN_URL_FIELD_KEY.toString(), src.getAccessTokenUrl());
        jsonObject.addProperty(OAuthConfigFieldKeys.USERNAME_FIELD_KEY.toString(), src.getUsername());
        jsonObject.addProperty(OAuthConfigFieldKeys.PASSWORD_FIELD_KEY.toString(), src.getPassword());
        jsonObject.addProperty(OAuthConfigFieldKeys.CLIENT_ID_FIELD_KEY.toString(), src.getClientId());
        jsonObject.addProperty(OAuthConfigFieldKeys.CLIENT_SECRET_FIELD_KEY.toString(), src.getClientSecret());
        jsonObject.addProperty(OAuthConfigFieldKeys.SCOPE_FIELD_KEY.toString(), src.getScope());
        jsonObject.addProperty(OAuthConfigFieldKeys.RESOURCE_FIELD_KEY.toString(), src.getResource());
        jsonObject.addProperty(OAuthConfigFieldKeys.CLIENT_AUTHENTICATION_FIELD_KEY.toString(), src.getClientAuthentication());
        jsonObject.addProperty(OAuthConfigFieldKeys.ADD_TO_FIELD_KEY.toString(), src.getAddTo());
        jsonObject.addProperty(OAuthConfigFieldKeys.TOKEN_FIELD_KEY.toString(), src.getToken());
        return jsonObject;
    }
}
