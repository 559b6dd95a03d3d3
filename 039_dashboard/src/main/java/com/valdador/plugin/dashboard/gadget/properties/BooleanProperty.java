/*
 * Boolean property stored under the type "boolean"; copy carries over the name and the current
 * value.
 */
package com.valdador.plugin.dashboard.gadget.properties;

import com.valdador.plugin.dashboard.gadget.Property;

public class BooleanProperty extends BaseProperty<Boolean> {

	public static final String TYPE = "boolean";

	public BooleanProperty(String name) {
		super(name, TYPE);
	}

	@Override
	public Property<Boolean> copy() {
		BooleanProperty property = new BooleanProperty(getName());
		property.setValue(this.getValue());
		return property;
	}

	@Override
	protected String convertToString(Boolean propertyValue) {
		return propertyValue.toString();
	}

	@Override
	protected Boolean convertFromString(String rawValue) {
		return Boolean.valueOf(rawValue);
	}

}
