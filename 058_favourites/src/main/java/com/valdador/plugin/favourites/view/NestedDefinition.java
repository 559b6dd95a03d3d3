package com.valdador.plugin.favourites.view;

/**
 * A definition listed under the definition of its parent type.
 */
public class NestedDefinition extends Definition {

	private final String parentType;

	public NestedDefinition(String parentType, String type) {
		super(type);
		this.parentType = parentType;
	}

	public String getParentType() {
		return parentType;
	}
}
