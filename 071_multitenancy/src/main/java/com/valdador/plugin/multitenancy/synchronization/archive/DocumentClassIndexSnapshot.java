/*
 * fromDocumentClassIndex copies the name, description, type and values of a DocumentClassIndex
 * into a bean of plain strings; the type is turned into a string.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.DocumentClassIndex;

/**
 * An index of a document class.
 */
public class DocumentClassIndexSnapshot {

	private String name;
	private String description;
	private String type;
	private String values;

	public static DocumentClassIndexSnapshot fromDocumentClassIndex(DocumentClassIndex index) {
		DocumentClassIndexSnapshot snapshot = new DocumentClassIndexSnapshot();
		snapshot.setName(index.getName());
		snapshot.setDescription(index.getDescription());
		// The type is stored as the string its name() returns. A null type leaves the snapshot's
		// type null instead of throwing NullPointerException.
		if (index.getType() != null) {
			snapshot.setType(index.getType().name());
		}
		snapshot.setValues(index.getValues());
		return snapshot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

}
