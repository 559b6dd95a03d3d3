/*
 * Enumerates the ways activities can be ordered, each constant carrying a string name equal to its
 * own identifier, with getByName resolving a stored name back to a constant.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.apache.commons.lang3.StringUtils;

public enum ActivitiesOrderType {

	ADDITION("ADDITION"),
	AZ_ASC("AZ_ASC"),
	AZ_DESC("AZ_DESC"),
	CUSTOM("CUSTOM");
	
	private String name;
	
	private ActivitiesOrderType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Unknown, null or differently cased names fall back to ADDITION instead of null, so "az_asc"
	 * returns ADDITION because the comparison is case-sensitive.
	 */
	public static ActivitiesOrderType getByName(String name) {
		for (ActivitiesOrderType activitiesOrderType : ActivitiesOrderType.values()) {
			if (StringUtils.equals(activitiesOrderType.getName(), name)) {
				return activitiesOrderType;
			}
		}
		return ADDITION;
	}
	
}
