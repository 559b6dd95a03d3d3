// Stands in for the workflow server's value of one column in a search view result row.
package com.valdador.pwfl.workflow.view;

public class ViewResultColumnValue {

	private String columnId;
	private Object value;
	private String formattedValue;

	public ViewResultColumnValue() {
	}

	public ViewResultColumnValue(String columnId, Object value, String formattedValue) {
		this.columnId = columnId;
		this.value = value;
		this.formattedValue = formattedValue;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getFormattedValue() {
		return formattedValue;
	}

	public void setFormattedValue(String formattedValue) {
		this.formattedValue = formattedValue;
	}
}
