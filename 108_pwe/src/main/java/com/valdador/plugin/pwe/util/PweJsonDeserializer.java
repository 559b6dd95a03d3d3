/*
 * Recurses through the tree by calling itself rather than the context, so the number rule applies
 * at every depth. JSON null gives Java null, and strings come back as String.
 */
package com.valdador.plugin.pwe.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads values declared as Object: whole numbers as Long (Gson alone gives Double), other numbers
 * as Double, objects as maps and arrays as lists in their order.
 */
public class PweJsonDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Covers both a missing element and a JSON null literal.
		if (json == null || json.isJsonNull()) {
			return null;
		}
		if (json.isJsonArray()) {
			List<Object> list = new ArrayList<>();
			for (JsonElement element : (JsonArray) json) {
				list.add(deserialize(element, typeOfT, context));
			}
			return list;
		}
		if (json.isJsonObject()) {
			// LinkedHashMap keeps the members in their JSON order.
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
				map.put(entry.getKey(), deserialize(entry.getValue(), typeOfT, context));
			}
			return map;
		}
		JsonPrimitive primitive = json.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			BigDecimal number = primitive.getAsBigDecimal();
			// Trailing zeros are stripped first, so 2.0 gets scale 0 and returns Long 2, and 1E3
			// gets scale -3 and returns Long 1000, while 2.5 keeps scale 1 and returns Double 2.5.
			return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
		}
		return primitive.getAsString();
	}
}
