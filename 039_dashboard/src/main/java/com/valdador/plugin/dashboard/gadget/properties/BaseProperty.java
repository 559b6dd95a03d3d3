/*
 * Gives gadget properties a name, a type tag and a value, and leaves the String conversion to
 * subclasses. setRawValue and getRawValue deal with null and blank input here, so the subclass
 * converters only ever see a non-null value or non-blank text. Each subclass must also implement
 * copy.
 */
package com.valdador.plugin.dashboard.gadget.properties;

import com.valdador.plugin.dashboard.gadget.Property;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Base class for properties, remember to override {@link #copy()}
 * 
 * @param <T>
 *            type of property value
 */
public abstract class BaseProperty<T> implements Property<T> {

	private T value;
	private String name;
	private String type;
	
	
	public BaseProperty(String name, String type) {
		Assert.hasText(name, "Property name must not be empty");
		Assert.hasText(type, "Property type must not be empty");
		this.name = name;
		this.type = type;
	}
	
	
	protected abstract String convertToString(T propertyValue);
	protected abstract T convertFromString(String rawValue);
	

	@Override
	public final String getRawValue() {
		if (this.value == null) {
			return null;
		} else {
			return this.convertToString(value);
		}
	}
	

	@Override
	public final void setRawValue(String rawValue) {
		// Blank text such as "  " clears the value instead of reaching convertFromString.
		if (!StringUtils.hasText(rawValue)) {
			this.setValue(null);
			return;
		}

		setValue(this.convertFromString(rawValue));
	}
	

	@Override
	public final void setValue(T newValue) {
		this.value = newValue;
	}

	
	@Override
	public T getValue() {
		return value;
	}
	
	
	@Override
	public String getName() {
		return name;
	}
	
	
	@Override
	public String getType() {
		return type;
	}
	
	
	@Override
	public String toString() {
		// Renders as name:type=value, e.g. "size:number=42".
		return this.name + ":" + this.type + "=" + this.value;
	}
}
