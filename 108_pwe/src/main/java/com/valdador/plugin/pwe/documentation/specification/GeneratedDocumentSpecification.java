/*
 * Mutable bean holding one name, null until set.
 */
package com.valdador.plugin.pwe.documentation.specification;

/**
 * A document an activity generates.
 */
public class GeneratedDocumentSpecification {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
