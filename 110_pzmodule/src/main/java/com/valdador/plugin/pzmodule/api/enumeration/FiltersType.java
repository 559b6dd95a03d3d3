package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * How a panel shows its column filters: in the column headers or on a panel of their own.
 */
public enum FiltersType {
	HEADER("header"), PANEL("panel");

	private FiltersType(String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public static FiltersType getByName(String name) {
		for (FiltersType value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		return HEADER;
	}
}
