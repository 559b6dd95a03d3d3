package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * The type of the column that identifies a record; string values are quoted in conditions.
 */
public enum PrimaryKeyType {
	STRING("string", "'"), INT("int", ""), FLOAT("float", "");

	private String conditionSuffix;

	private PrimaryKeyType(String name, String conditionSuffix) {
		this.name = name;
		this.conditionSuffix = conditionSuffix;
	}

	private String name;

	public String getName() {
		return name;
	}

	public String getConditionSuffix() {
		return conditionSuffix;
	}

	public static PrimaryKeyType getByName(String name) {
		for (PrimaryKeyType value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		return STRING;
	}
}
