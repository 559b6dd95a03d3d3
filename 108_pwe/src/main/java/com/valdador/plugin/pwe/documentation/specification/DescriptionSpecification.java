package com.valdador.plugin.pwe.documentation.specification;

/**
 * Base of the specifications that hold a description.
 */
public class DescriptionSpecification {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
