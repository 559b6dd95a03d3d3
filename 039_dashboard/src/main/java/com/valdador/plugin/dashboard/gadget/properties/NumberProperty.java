/*
 * Numeric property that parses text into a Long or a Double and offers nullable Long, Integer and
 * Double views of the stored Number.
 */
package com.valdador.plugin.dashboard.gadget.properties;

import com.valdador.plugin.dashboard.gadget.Property;

public class NumberProperty extends BaseProperty<Number> {

	public static final String TYPE = "number";

	public NumberProperty(String name) {
		super(name, TYPE);
	}

	@Override
	public Property<Number> copy() {
		NumberProperty copy = new NumberProperty(getName());
		copy.setValue(getValue());
		return copy;
	}

	@Override
	protected String convertToString(Number propertyValue) {
		return propertyValue.toString();
	}

	@Override
	protected Number convertFromString(String rawValue) {

		// A dot picks the type: "3.5" becomes Double 3.5 and "42" becomes Long 42, while text such
		// as "1e3" has no dot, goes to parseLong and throws NumberFormatException.
		if (rawValue.contains(".")) {

			return Double.parseDouble(rawValue);
		} else {
			return Long.parseLong(rawValue);
		}

	}

	/**
	 * These views pass null through and otherwise narrow the value, so a stored 3.7 gives 3 as
	 * Long or Integer.
	 */
	public Long getValueAsLong() {
		Number value = getValue();
		if (value == null) {
			return null;
		}

		return value.longValue();
	}

	public Integer getValueAsInteger() {
		Number value = getValue();
		if (value == null) {
			return null;
		}

		return value.intValue();
	}

	public Double getValueAsDouble() {
		Number value = getValue();
		if (value == null) {
			return null;
		}

		return value.doubleValue();
	}

}
