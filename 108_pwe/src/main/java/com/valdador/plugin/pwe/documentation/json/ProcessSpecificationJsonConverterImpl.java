/*
 * Implements the JSON conversions with Gson, building a new Gson instance on every call, so no
 * state is shared between calls. Reading registers PweJsonDeserializer for values declared as
 * Object, but writing uses a default Gson. A round trip is therefore not symmetric for such
 * values.
 */
package com.valdador.plugin.pwe.documentation.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.util.PweJsonDeserializer;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ProcessSpecificationJsonConverterImpl implements ProcessSpecificationJsonConverter {

	@Override
	public ProcessSpecification convertToObject(String processSpecification) {
		Gson gson = initDeserializingGson();
		// The TypeToken carries the target type into Gson; per Gson's behaviour, null or empty
		// input yields null rather than an exception.
		return gson.fromJson(processSpecification, new TypeToken<ProcessSpecification>() {
		}.getType());
	}

	@Override
	public List<ProcessSpecification> convertToList(String processSpecifications) {
		Gson gson = initDeserializingGson();
		// The generic TypeToken keeps the element type, so Gson builds ProcessSpecification
		// elements instead of generic maps.
		return gson.fromJson(processSpecifications, new TypeToken<List<ProcessSpecification>>() {
		}.getType());
	}

	@Override
	public String convertFromList(List<ProcessSpecification> processSpecifications) {
		Gson gson = initSerializingGson();
		return gson.toJson(processSpecifications);
	}

	private Gson initDeserializingGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Only properties whose declared type is Object go through this adapter; fields with
		// concrete types use Gson's normal reflection.
		gsonBuilder.registerTypeAdapter(Object.class, new PweJsonDeserializer());
		return gsonBuilder.create();
	}

	private Gson initSerializingGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		return gsonBuilder.create();
	}
}
