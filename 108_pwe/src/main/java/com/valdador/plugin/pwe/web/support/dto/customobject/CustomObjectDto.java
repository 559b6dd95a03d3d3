package com.valdador.plugin.pwe.web.support.dto.customobject;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One custom object as a flat set of named values, written to JSON as its properties. A value
 * added under a name already present replaces it.
 */
public class CustomObjectDto {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public void addValue(String name, String value) {
		values.put(name, value);
	}

	public void addValue(String name, int value) {
		values.put(name, value);
	}

	@JsonAnyGetter
	public Map<String, Object> getValues() {
		return values;
	}
}
