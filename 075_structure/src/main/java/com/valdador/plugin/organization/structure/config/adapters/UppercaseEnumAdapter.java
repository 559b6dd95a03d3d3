/*
 * Gson deserializer that turns a JSON string into an enum constant by upper-casing it first, so
 * "delete" reads as DELETE. Any failure is logged and gives null instead of throwing.
 */
package com.valdador.plugin.organization.structure.config.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UppercaseEnumAdapter implements JsonDeserializer<Enum> {

	private static final Logger log = LoggerFactory.getLogger(UppercaseEnumAdapter.class);

	@SuppressWarnings("unchecked")
	@Override
	public Enum deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			if (type instanceof Class<?>) {
				Class<?> cl = (Class<?>) type;
				if (cl.isEnum()) {
					// For example, "none" becomes "NONE" and then the constant NONE; an unknown
					// name makes valueOf throw, and the catch below handles it.
					return Enum.valueOf((Class<Enum>) type, json.getAsString().toUpperCase());
				}
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return null;
	}
}
