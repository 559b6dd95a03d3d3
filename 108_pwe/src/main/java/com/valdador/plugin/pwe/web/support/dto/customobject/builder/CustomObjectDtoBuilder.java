/*
 * Flattens a JSON object into a CustomObjectDto, prefixed with its definition id under the key
 * defId.
 */
package com.valdador.plugin.pwe.web.support.dto.customobject.builder;

import com.valdador.plugin.pwe.web.support.dto.customobject.CustomObjectDto;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class CustomObjectDtoBuilder {

	public static Logger log = Logger.getLogger(CustomObjectDtoBuilder.class);

	private static final String DEFINITION_ID = "defId";

	public CustomObjectDto build(JSONObject customObject, String definitionId) {
		CustomObjectDto customObjectDto = new CustomObjectDto();
		customObjectDto.addValue(DEFINITION_ID, definitionId);

		// String values are copied as they are and arrays are reduced to their length; numbers,
		// booleans, nested objects and JSON null match neither branch and are dropped. For example
		// {"name":"a","items":[1,2,3],"n":5} yields defId, name=a and items=3.
		Iterator<String> keys = customObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object valueFromObject = getValueFromObject(customObject, key);
			if (valueFromObject instanceof String) {
				customObjectDto.addValue(key, (String) valueFromObject);
			} else if (valueFromObject instanceof JSONArray) {
				customObjectDto.addValue(key, ((JSONArray) valueFromObject).length());
			}
		}

		return customObjectDto;
	}

	/**
	 * A failed lookup is logged and returns an empty string, which build then stores as a String
	 * value.
	 */
	private Object getValueFromObject(JSONObject object, String key) {
		try {
			return object.get(key);
		} catch (JSONException exception) {
			log.error(exception.getMessage(), exception);
		}

		return "";
	}
}
