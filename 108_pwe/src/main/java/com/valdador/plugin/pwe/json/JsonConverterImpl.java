/*
 * Gives Gson-based JSON conversion to subclasses, which only supply the element and list types to
 * parse into. Parsing registers the project's deserializer for values declared as Object, while
 * writing lists uses a plain Gson instance. A new Gson is built on every call, so no state is
 * shared between conversions.
 */
package com.valdador.plugin.pwe.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.plugin.pwe.util.PweJsonDeserializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Base class for other Converter classes.
 *
 * @param <T> The type to convert to
 */
public abstract class JsonConverterImpl<T> implements JsonConverter<T> {

	@SuppressWarnings("unchecked")
	@Override
	public T convertToObject(String string) {
		Gson gson = initDeserializingGson();
		// The cast is unchecked; it holds only if the subclass's getObjectType really describes T.
		return (T) gson.fromJson(string, getObjectType());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> convertToList(String string) {
		Gson gson = initDeserializingGson();
		// Parsing into a list relies on getListType returning a parameterized list type, so the
		// elements come back as T rather than generic maps.
		return (List<T>) gson.fromJson(string, getListType());
	}

	@Override
	public String convertFromList(List<T> objects) {
		Gson gson = initSerializingGson();
		return gson.toJson(objects);
	}

	private Gson initDeserializingGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Object.class, new PweJsonDeserializer());
		return gsonBuilder.create();
	}
	
	private Gson initSerializingGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		return gsonBuilder.create();
	}

	public abstract Type getObjectType();

	public abstract Type getListType();

}
