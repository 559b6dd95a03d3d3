// Stands in for the workflow server's form API (com.talrarex.util.form.datachooser.CustomKeys): a setting of a standard data chooser, with the values it may take.
package com.talrarex.util.form.datachooser;

public class CustomKeys {

	private final String id;
	private final String descr;
	private final String value;
	private final String[] availableValues;

	public CustomKeys(String id, String descr, String value, String[] availableValues) {
		this.id = id;
		this.descr = descr;
		this.value = value;
		this.availableValues = availableValues;
	}

	public String getId() {
		return id;
	}

	public String getDescr() {
		return descr;
	}

	public String getValue() {
		return value;
	}

	public String[] getAvailableValues() {
		return availableValues;
	}
}
