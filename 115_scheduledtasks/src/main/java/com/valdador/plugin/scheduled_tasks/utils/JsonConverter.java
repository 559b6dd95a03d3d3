/*
 * Converts between JSON text and flat string-to-string maps through one shared Gson instance;
 * blank text becomes an empty map and a null map becomes an empty string.
 */
package com.valdador.plugin.scheduled_tasks.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JsonConverter {

    private static final Gson GSON = new Gson();

    private JsonConverter() {
    }

    public static Map<String, String> convertJsonToMap(String json) {
        if (StringUtils.isBlank(json)) {
            return new HashMap<>();
        }
        // The anonymous TypeToken subclass keeps the generic map type at runtime for Gson.
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static String convertMapToJson(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        return GSON.toJson(map);
    }

}
