/*
 * Mutable bean of name and description, both null until set. Both programming and scheduled task
 * specifications use it.
 */
package com.valdador.plugin.pwe.documentation.specification;

/**
 * A parameter of a programming or scheduled task.
 */
public class ParameterSpecification {

	private String name;
	private String description;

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
}
