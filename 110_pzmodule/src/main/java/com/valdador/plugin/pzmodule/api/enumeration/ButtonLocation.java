/*
 * Maps location names to panels. getByName compares case-sensitively against each constant in
 * declaration order and returns UNKNOWN when nothing matches.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * The panel a button or a toolbar field is placed on.
 */
public enum ButtonLocation {
	ATTACHED_PANEL("attached"), NOT_ATTACHED_PANEL("notAttached"), RIGHT_PANEL("right"), UNKNOWN("");

	private ButtonLocation(String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public static ButtonLocation getByName(String name) {
		for (ButtonLocation value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		// Reached for null or unmatched names; for example, getByName("Right") gives UNKNOWN
		// because case must match.
		return UNKNOWN;
	}
}
