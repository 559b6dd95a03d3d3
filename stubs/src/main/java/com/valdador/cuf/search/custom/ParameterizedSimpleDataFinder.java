// Stands in for the workflow server's custom data finder with parameters: the caller's parameter values the finder reads.
package com.valdador.cuf.search.custom;

import java.util.HashMap;
import java.util.Map;

public abstract class ParameterizedSimpleDataFinder implements SimpleDataFinder {

	private Map<String, Object> parameters = new HashMap<String, Object>();

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters == null ? new HashMap<String, Object>() : parameters;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}
}
