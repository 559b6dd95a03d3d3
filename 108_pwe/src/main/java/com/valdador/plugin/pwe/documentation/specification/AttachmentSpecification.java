/*
 * Mutable bean of four Strings, all null until set. The setters store values without checks.
 */
package com.valdador.plugin.pwe.documentation.specification;

/**
 * An attachment made available in the application.
 */
public class AttachmentSpecification {

	private String id;
	private String name;
	/**
	 * A file name kept apart from the display name, so the two can differ.
	 */
	private String fileName;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
