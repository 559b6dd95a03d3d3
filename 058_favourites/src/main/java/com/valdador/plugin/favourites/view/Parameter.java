package com.valdador.plugin.favourites.view;

import com.valdador.pwfl.translation.LocalizedString;

/**
 * The parameter of a favourite. A definition's parameter is either a field the user fills in (with
 * its name and description) or, not rendered, the fixed value the definition stands for.
 */
public class Parameter {

	private final String name;

	private final String description;

	private final boolean renderable;

	private final String value;

	public Parameter(String value) {
		this(null, null, false, value);
	}

	/**
	 * A field the user fills in.
	 */
	public Parameter(LocalizedString name, LocalizedString description) {
		this(name == null ? null : name.getOptional(), description == null ? null : description.getOptional(), true, null);
	}

	private Parameter(String name, String description, boolean renderable, String value) {
		this.name = name;
		this.description = description;
		this.renderable = renderable;
		this.value = value;
	}

	/**
	 * The fixed value of a definition, not shown as a field.
	 */
	public static Parameter nonRenderable(String value) {
		return new Parameter(null, null, false, value);
	}

	/**
	 * This parameter with the value.
	 */
	public Parameter withValue(String value) {
		return new Parameter(name, description, renderable, value);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isRenderable() {
		return renderable;
	}

	public String getValue() {
		return value;
	}
}
