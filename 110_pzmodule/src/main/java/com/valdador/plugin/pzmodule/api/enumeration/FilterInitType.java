package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * Where the starting value of a column filter comes from: the configuration or a process variable.
 */
public enum FilterInitType {
	FIXED("fixed"), VARIABLE("variable"), UNKNOWN("");

	private FilterInitType(String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public static FilterInitType getByName(String name) {
		for (FilterInitType value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
