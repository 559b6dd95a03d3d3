/*
 * Mutable bean of two Strings, both null until set. The setters store values without checks.
 */
package com.valdador.plugin.pwe.documentation.specification;

/**
 * Something the project leaves out.
 */
public class ProjectExclusionSpecification {

	private String name;
	private String contents;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
