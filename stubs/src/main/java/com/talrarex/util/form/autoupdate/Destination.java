// Stands in for the workflow server's form API (com.talrarex.util.form.autoupdate.Destination): a form variable a standard auto update fills.
package com.talrarex.util.form.autoupdate;

public class Destination {

	private final String value;
	private final String descr;

	public Destination(String value, String descr) {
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
