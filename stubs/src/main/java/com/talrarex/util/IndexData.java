// Stands in for the workflow server's index value of a document, as document events carry it.
package com.talrarex.util;

public class IndexData {

	private final String name;
	private final String value;

	public IndexData(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
