/*
 * A table as headers plus records; both stay null until set, and nothing checks records against
 * headers.
 */
package com.valdador.plugin.pwe.documentation;

public class Table {
	private TableHeaders headers;
	private TableRecords records;

	public TableHeaders getHeaders() {
		return headers;
	}
	public void setHeaders(TableHeaders headers) {
		this.headers = headers;
	}
	
	public TableRecords getRecords() {
		return records;
	}
	public void setRecords(TableRecords records) {
		this.records = records;
	}
}
