/*
 * Five log outcomes, each paired with a text label.
 */
package com.valdador.plugin.organization.structure.db.enums;

import java.util.Arrays;

public enum LogStatus {
	
	UPDATED("Updated"),
	CREATED("Created"),
	REMOVED("Removed"),
	ERROR("Error"),
	SKIPPED("Skipped");
	
	private final String status;
	
	LogStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Linear scan for an exact, case-sensitive label; "Error" gives ERROR, while "error", null or
	 * unknown text gives null.
	 */
	public static LogStatus getEnum(String status) {
		return Arrays.stream(LogStatus.values())
			      .filter(log -> log.getStatus().equals(status))
			      .findFirst()
			      .orElse(null);
	}

	public String getStatus() {
		return status;
	}
	

}
