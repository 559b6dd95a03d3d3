/*
 * Converts between string-to-string maps and JSON text with one shared Gson instance. A blank JSON
 * string yields a new empty HashMap, and a null map yields an empty string.
 */
package com.valdador.plugin.scheduldedtask.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts maps to JSON strings and vice versa.
 */
public class JsonConverter {

	private static final Gson GSON = new Gson();

	private JsonConverter() {
	}

	public static Map<String, String> convertJsonToMap(String json) {
		if (StringUtils.isBlank(json))
			return new HashMap<String, String>();

		return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
	}
	
	public static String convertMapToJson(Map<String, String> map) {
		if (map == null)
			return "";

		return GSON.toJson(map);
	}

}
