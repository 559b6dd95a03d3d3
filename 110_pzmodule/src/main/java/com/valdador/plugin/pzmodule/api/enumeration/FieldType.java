/*
 * Maps the names of toolbar-field value types to constants. getByName matches case-sensitively and
 * falls back to STRING.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * The type of a toolbar field's value.
 */
public enum FieldType {
	STRING("string"), INT("int"), FLOAT("float"), DATE("date");

	private FieldType(String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public static FieldType getByName(String name) {
		for (FieldType value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		return STRING;
	}
}
