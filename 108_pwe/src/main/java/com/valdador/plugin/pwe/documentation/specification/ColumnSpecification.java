/*
 * Mutable bean of three Strings, all null until set. The column type is kept as text, not as a
 * typed value.
 */
package com.valdador.plugin.pwe.documentation.specification;

/**
 * A column of a database table.
 */
public class ColumnSpecification {

	private String name;
	private String type;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
