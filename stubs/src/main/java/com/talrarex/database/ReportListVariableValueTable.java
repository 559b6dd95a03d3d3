// Stands in for the workflow server's record of a value a list parameter of a report offers: the value passed and the text shown.
package com.talrarex.database;

public class ReportListVariableValueTable {

	private String listValueId;
	private String listValueDisplay;

	public String getListValueId() {
		return listValueId;
	}

	public void setListValueId(String listValueId) {
		this.listValueId = listValueId;
	}

	public String getListValueDisplay() {
		return listValueDisplay;
	}

	public void setListValueDisplay(String listValueDisplay) {
		this.listValueDisplay = listValueDisplay;
	}
}
