/*
 * Turns the request parameters into a map from name to value list, leaving out the fixed
 * synchronization parameters and splitting every value on commas.
 */
package com.valdador.plugin.indexsync.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class IndexParameterServiceImpl implements IndexParameterService {

	/**
	 * Any parameter with one of these names is skipped; every other name becomes a key of the
	 * result.
	 */
	private static final List<String> MANDATORY_PARAMETERS = Arrays.asList("username", "password", "contRep", "docId",
			"asynchronous");

	private static final String VALUE_SEPARATOR = ",";

	@Override
	public Map<String, List<String>> convert(HttpServletRequest request) {
		Map<String, List<String>> parameters = new HashMap<>();
		Map<String, String[]> fromRequest = request.getParameterMap();
		fromRequest.forEach(converter(parameters));
		return parameters;
	}

	private BiConsumer<String, String[]> converter(Map<String, List<String>> parameters) {
		return (name, values) -> {
			if (!MANDATORY_PARAMETERS.contains(name)) {
				List<String> parameterValues = new ArrayList<>();
				if (ArrayUtils.isNotEmpty(values)) {
					for (String value : values) {
						// StringUtils.split drops empty tokens: values ["a,b", "c,,d"] give [a, b,
						// c, d].
						String[] splitted = StringUtils.split(value, VALUE_SEPARATOR);
						parameterValues.addAll(Arrays.asList(splitted));
					}
				}
				// A parameter with no values still gets a key, mapped to an empty list.
				parameters.put(name, parameterValues);
			}
		};
	}

}
