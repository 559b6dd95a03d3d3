// Stands in for the workflow server's form API (com.talrarex.util.form.autoupdate.DataSource): a form variable a standard auto update reads.
package com.talrarex.util.form.autoupdate;

public class DataSource {

	private final String value;
	private final String descr;

	public DataSource(String value, String descr) {
		this.value = value;
		this.descr = descr;
	}

	public String getValue() {
		return value;
	}

	public String getDescr() {
		return descr;
	}
}
