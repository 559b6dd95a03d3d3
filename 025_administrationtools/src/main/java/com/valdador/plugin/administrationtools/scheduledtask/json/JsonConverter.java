/*
 * Parses a flat JSON object into a string-to-string map with one shared Gson instance, and wraps
 * every failure in JsonConverterException.
 */
package com.valdador.plugin.administrationtools.scheduledtask.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.administrationtools.scheduledtask.json.exception.JsonConverterException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/***
 * Util class containing helper methods for json conversion.
 */
public class JsonConverter {

    private static final Gson GSON = new Gson();

    private JsonConverter(){

    }
    public static Map<String,String> convertJsonToMap(String json){
        try {
            // Blank input, including null, yields an empty mutable HashMap instead of a parse.
            if (StringUtils.isBlank(json)) {
                return new HashMap<>();
            } else {
                // The anonymous TypeToken keeps the Map<String, String> type argument for Gson.
                return GSON.fromJson(json, new TypeToken<Map<String, String>>(){}.getType());

            }
        } catch (Exception e) {
            throw new JsonConverterException(json, e);
        }
    }
}
