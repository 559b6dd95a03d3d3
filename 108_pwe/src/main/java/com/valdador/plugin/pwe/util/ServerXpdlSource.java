/*
 * Maps a stored name to one of three sources by exact, case-sensitive match; any unmatched or null
 * name yields UNKNOWN.
 */
package com.valdador.plugin.pwe.util;

import org.apache.commons.lang3.StringUtils;

public enum ServerXpdlSource {
	SYSTEM("SYSTEM"),
	SAVED("SAVED"),
	UNKNOWN("UNKNOWN");
	
	private String name;

	private ServerXpdlSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public static ServerXpdlSource getByName(String name) {
		for (ServerXpdlSource serverXpdlSource : ServerXpdlSource.values()) {
			if (StringUtils.equals(serverXpdlSource.getName(), name)) {
				return serverXpdlSource;
			}
		}
		return ServerXpdlSource.UNKNOWN;
	}
}
