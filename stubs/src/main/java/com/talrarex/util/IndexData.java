// Stands in for the workflow server's index value of a document, as document events carry it.
package com.talrarex.util;

public class IndexData {

	private final Long id;
	private final String name;
	private final String value;

	public IndexData(String name, String value) {
		this(null, name, value);
	}

	/** The value of the index of the given id (of the document class) and name. */
	public IndexData(Long id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
