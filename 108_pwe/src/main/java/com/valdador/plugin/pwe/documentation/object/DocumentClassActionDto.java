/*
 * Mutable bean with four String fields, all null until set; the setters store values unchecked.
 */
package com.valdador.plugin.pwe.documentation.object;

/**
 * An action of a document class.
 */
public class DocumentClassActionDto {

	private String name;
	/**
	 * Type, source and value are free text; nothing here limits them to known values.
	 */
	private String type;
	private String source;
	private String value;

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
