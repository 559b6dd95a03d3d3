// Stands in for a record of the workflow server's virtual tables: its values by column id.
package com.talrarex.util.virtualtables;

import java.util.Map;

public class Record {

	private final Map<String, Object> values;

	Record(Map<String, Object> values) {
		this.values = values;
	}

	/** The value of the column (column ids in any case), null when the record has none. */
	public Object getValue(String columnId) {
		return values.get(columnId.toLowerCase());
	}
}
