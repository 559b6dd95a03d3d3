/*
 * Turns a JSON object into an NTLMAuthConfig by reading the username, password, domain and
 * workstation strings under the keys from NTLMAuthConfigFieldKeys.
 */
package com.valdador.plugin.datasource.rest.util.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.valdador.plugin.datasource.rest.component.auth.config.NTLMAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.NTLMAuthConfigFieldKeys;

import java.lang.reflect.Type;

public class NTLMConfigDeserializer implements JsonDeserializer<NTLMAuthConfig> {

    @Override
    public NTLMAuthConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // Unlike the bearer token deserializer, no field may be null: a missing key throws
        // NullPointerException, and a JSON null throws UnsupportedOperationException from
        // getAsString.
        String username = jsonObject.get(NTLMAuthConfigFieldKeys.USERNAME_FIELD_KEY.toString()).getAsString();
        String password = jsonObject.get(NTLMAuthConfigFieldKeys.PASSWORD_FIELD_KEY.toString()).getAsString();
        String domain = jsonObject.get(NTLMAuthConfigFieldKeys.DOMAIN_FIELD_KEY.toString()).getAsString();
        String workstation = jsonObject.get(NTLMAuthConfigFieldKeys.WORKSTATION_FIELD_KEY.toString()).getAsString();

        // Arguments go in username, password, domain, workstation order.
        return new NTLMAuthConfig(username, password, domain, workstation);
    }
}
