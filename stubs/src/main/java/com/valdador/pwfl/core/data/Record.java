// Stands in for the workflow server's record of a table store: one row, values by variable id.
package com.valdador.pwfl.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class Record {

	private final Map<String, Object> values;

	public Record(Map<String, Object> values) {
		this.values = new LinkedHashMap<>(values);
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
