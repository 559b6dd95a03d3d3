/*
 * fromDocumentClassAction copies name, source, type, value and value2 of an archive
 * DocumentClassAction into a new bean of plain strings, nulls included, with no conversion or
 * check.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.DocumentClassAction;

/**
 * An action of a document class.
 */
public class DocumentClassActionSnapshot {

	private String name;
	private String source;
	private String type;
	private String value;
	private String value2;

	/**
	 * Each field is copied through its setter, so a snapshot made here and one filled by setters
	 * hold the same data.
	 */
	public static DocumentClassActionSnapshot fromDocumentClassAction(DocumentClassAction action) {
		DocumentClassActionSnapshot snapshot = new DocumentClassActionSnapshot();
		snapshot.setName(action.getName());
		snapshot.setSource(action.getSource());
		snapshot.setType(action.getType());
		snapshot.setValue(action.getValue());
		snapshot.setValue2(action.getValue2());
		return snapshot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

}
