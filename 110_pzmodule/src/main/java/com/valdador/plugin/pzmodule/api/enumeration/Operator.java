/*
 * Maps short operator names to the SQL sign each one stands for. getByName matches
 * case-sensitively and falls back to EQUAL.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * The operator a search criterion compares its column with.
 */
public enum Operator {
	EQUAL("eq", "="), NOT_EQUAL("ne", "<>"), LESS_THAN("lt", "<"), LESS_OR_EQUAL("le", "<="), GREATER_THAN("gt", ">"),
	GREATER_OR_EQUAL("ge", ">="), LIKE("like", "like"), IN("in", "in");

	private String sign;

	private Operator(String name, String sign) {
		this.name = name;
		this.sign = sign;
	}

	private String name;

	public String getName() {
		return name;
	}

	public String getSign() {
		return sign;
	}

	public static Operator getByName(String name) {
		for (Operator value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		// Unmatched or null names become EQUAL; for example, getByName("neq") yields "=", not
		// "<>".
		return EQUAL;
	}
}
