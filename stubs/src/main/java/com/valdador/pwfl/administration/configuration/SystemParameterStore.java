// Stands in for the workflow server's system parameter table: the server's parameters and categories, in memory.
package com.valdador.pwfl.administration.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class SystemParameterStore {

	static final Map<String, SystemParameter> PARAMETERS = new LinkedHashMap<String, SystemParameter>();
	static final Map<String, Category> CATEGORIES = new LinkedHashMap<String, Category>();
	static final AtomicLong IDS = new AtomicLong();

	private SystemParameterStore() {
	}
}
