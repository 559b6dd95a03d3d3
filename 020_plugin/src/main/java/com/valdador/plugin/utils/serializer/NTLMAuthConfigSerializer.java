/*
 * Converts an NTLMAuthConfig into a Gson JsonObject with username, password, domain and
 * workstation, keyed by the text of the NTLMAuthConfigFieldKeys constants.
 */
package com.valdador.plugin.utils.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdador.plugin.datasource.rest.component.auth.config.NTLMAuthConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.NTLMAuthConfigFieldKeys;

import java.lang.reflect.Type;

public class NTLMAuthConfigSerializer implements JsonSerializer<NTLMAuthConfig> {

    @Override
    public JsonElement serialize(NTLMAuthConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // All four properties are added unconditionally, so a config without a domain or
        // workstation still produces those keys, holding JSON null.
        jsonObject.addProperty(NTLMAuthConfigFieldKeys.USERNAME_FIELD_KEY.toString(), src.getUsername());
        jsonObject.addProperty(NTLMAuthConfigFieldKeys.PASSWORD_FIELD_KEY.toString(), src.getPassword());
        jsonObject.addProperty(NTLMAuthConfigFieldKeys.DOMAIN_FIELD_KEY.toString(), src.getDomain());
        jsonObject.addProperty(NTLMAuthConfigFieldKeys.WORKSTATION_FIELD_KEY.toString(), src.getWorkstation());
        return jsonObject;
    }
}
