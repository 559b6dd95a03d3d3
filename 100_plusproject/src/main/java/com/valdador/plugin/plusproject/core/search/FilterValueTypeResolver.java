/*
 * Deserializes a filter value from JSON, taking its Java type from a wrapper key: {"long": 5}
 * becomes a Long and {"longList": [1, 2]} a List of Long. The constructor fills both lookup tables
 * and the mapper once. deserialize then reads the token as a tree, tries the scalar keys, then the
 * list keys, and otherwise converts the whole tree untyped.
 */
package com.valdador.plugin.plusproject.core.search;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterValueTypeResolver extends JsonDeserializer<Object>{
	private Map<String,TypeReference<?>> listTypes = new HashMap<String, TypeReference<?>>();
	private Map<String,Class<?>> types;
	ObjectMapper om;
	public FilterValueTypeResolver() {
		
		listTypes.put("longList", new TypeReference<List<Long>>() {});
		listTypes.put("dateList", new TypeReference<List<Date>>(){});
		listTypes.put("doubleList", new TypeReference<List<Double>>(){});
		listTypes.put("integerList", new TypeReference<List<Integer>>(){});
		
		types = new HashMap<String, Class<?>>();
		types.put("long", Long.class);
		types.put("date", Date.class);
		types.put("double", Double.class);
		types.put("integer", Integer.class);
		types.put("boolean", Boolean.class);
		
		om = new ObjectMapper();
	}
	

	@Override
	public Object deserialize(JsonParser jsonParser,
			DeserializationContext ctxt) throws IOException,
			JsonProcessingException {
		JsonNode tree = jsonParser.getCodec().readTree(jsonParser);
		if(tree.isObject()){
			// Scalar keys are checked before list keys. If an object carries several known keys,
			// HashMap iteration order picks the one used and the rest are ignored.
			for (String key: types.keySet()){
				if(tree.has(key)){
					String value = tree.get(key).toString();
					return om.readValue(value, types.get(key));
				}
			}
			for (String key: listTypes.keySet()){
				if(tree.has(key)){
					String value = tree.get(key).toString();
					return om.readValue(value, listTypes.get(key));
				}
			}
		}
		
		// Reached for non-objects and for objects with no known key, so {"x": 1} comes back as a
		// Map and [1, 2] as a List.
		return om.readValue(tree.toString(),Object.class);
	}

}
