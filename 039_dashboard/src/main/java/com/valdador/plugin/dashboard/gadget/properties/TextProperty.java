/*
 * Text property of type "text" whose conversions return the string unchanged;
 * BaseProperty.setRawValue still turns blank input into null before it reaches them.
 */
package com.valdador.plugin.dashboard.gadget.properties;

import com.valdador.plugin.dashboard.gadget.Property;

public class TextProperty extends BaseProperty<String> {

	public static final String TYPE = "text";

	public TextProperty(String name) {
		super(name, TYPE);
	}

	@Override
	public Property<String> copy() {
		TextProperty property = new TextProperty(getName());
		property.setValue(getValue());
		return property;
	}

	@Override
	protected String convertToString(String propertyValue) {
		return propertyValue;
	}

	@Override
	protected String convertFromString(String rawValue) {
		return rawValue;
	}

}
