/*
 * Converts a CookieConfig into a Gson JsonObject with five properties: header, HTTP method, URL,
 * content type and parameters. Each is keyed by the text of a CookieConfigFieldKeys constant.
 */
package com.valdador.plugin.utils.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valdador.plugin.datasource.rest.component.auth.config.CookieConfig;
import com.valdador.plugin.datasource.rest.component.auth.enums.CookieConfigFieldKeys;

import java.lang.reflect.Type;

public class CookieConfigSerializer implements JsonSerializer<CookieConfig> {

    @Override
    public JsonElement serialize(CookieConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // Every property is added whatever its value, so a null getter result is stored as a JSON
        // null. The property order follows these calls.
        jsonObject.addProperty(CookieConfigFieldKeys.HEADER.toString(), src.getHeader());
        jsonObject.addProperty(CookieConfigFieldKeys.HTTP_METHOD.toString(), src.getHttpMethod());
        jsonObject.addProperty(CookieConfigFieldKeys.URL.toString(), src.getUrl());
        jsonObject.addProperty(CookieConfigFieldKeys.CONTENT_TYPE.toString(), src.getContentType());
        jsonObject.addProperty(CookieConfigFieldKeys.PARAMETERS.toString(), src.getParameters());
        return jsonObject;
    }
}
