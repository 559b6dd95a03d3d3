package com.valdador.plugin.dashboard.gadget;

public interface Property<T> {

	String getName();

	String getType();

	T getValue();

	void setValue(T value);

	/**
	 * Get property value as {@code String}, may be {@code null} if internal
	 * value is {@code null} or may be altered, do not use as backing property
	 * for HTML input fields. To obtain property value use {@link #getValue()}
	 * 
	 * @return {@code String} represent property {@code null} if
	 *         {@link #getValue()} returns {@code null}
	 */
	String getRawValue();
	
	/**
	 * Sets property value from {@code String}, setting
	 * {@code null} or blank {@code String} will call {@link #setValue(Object)}
	 * with {@code null}
	 */
	void setRawValue(String rawValue);

	/**
	 * In the shown subclasses the new instance keeps the name and the same value object. The value
	 * is not cloned.
	 */
	Property<T> copy();

}
