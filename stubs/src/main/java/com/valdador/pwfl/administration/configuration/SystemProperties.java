// Stands in for the workflow server's SystemProperties: static reading of the system parameters' values.
package com.valdador.pwfl.administration.configuration;

public final class SystemProperties {

	private static final SystemParameterService SERVICE = new SystemParameterService();

	private SystemProperties() {
	}

	/** The value's text, or null when the parameter does not exist or has no value. */
	public static String getString(String key) {
		SystemParameter parameter = SERVICE.getParameter(key);
		return parameter == null ? null : parameter.getValueString();
	}

	public static String getPassword(String key) {
		return getString(key);
	}

	public static Boolean getBoolean(String key) {
		String value = getString(key);
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	public static Boolean getBoolean(String key, Boolean defaultValue) {
		Boolean value = getBoolean(key);
		return value == null ? defaultValue : value;
	}

	public static Long getLong(String key) {
		String value = getString(key);
		return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
	}
}
