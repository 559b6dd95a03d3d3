/*
 * Mutable bean with three String fields, all null until set; the index type is kept as text, not
 * as an enum.
 */
package com.valdador.plugin.pwe.documentation.object;

/**
 * An index of a document class.
 */
public class DocumentClassIndexDto {

	private String name;
	private String description;
	private String type;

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
}
