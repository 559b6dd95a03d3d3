// Stands in for the workflow server's Ext JS store payload: the records a grid store loads.
package com.talrarex.util.json.extjs.objects;

import java.util.List;

public class JsonStore {

	private List<?> records;

	public void setRecords(List<?> records) {
		this.records = records;
	}
}
