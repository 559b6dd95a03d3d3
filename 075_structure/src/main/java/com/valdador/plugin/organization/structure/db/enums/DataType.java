/*
 * Five record kinds, each paired with a text label.
 */
package com.valdador.plugin.organization.structure.db.enums;

import java.util.Arrays;

public enum DataType {	

	USER("User"),
	GROUP("Group"),
	POSITION("Position"),
	OU("OrganizationUnit"),
	TASK("ScheduledTask");
	
	private final String type;
	
	DataType(String type) {
		this.type = type;
	}
	
	/**
	 * Exact, case-sensitive label match; "OrganizationUnit" gives OU, while "ou", null or unknown
	 * text gives null.
	 */
	public static DataType getEnum(String type) {
		return Arrays.stream(DataType.values())
			      .filter(log -> log.getType().equals(type))
			      .findFirst()
			      .orElse(null);
	}

	public String getType() {
		return type;
	}


}
