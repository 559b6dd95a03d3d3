package com.valdador.plugin.pwe.documentation.specification;

/**
 * A document class an activity shows.
 */
public class ViewDocumentClassSpecification {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
