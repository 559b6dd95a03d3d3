/*
 * Maps filter-type strings to enum constants, falling back to UNKNOWN for any string that matches
 * none of them.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum DocumentFilterType {
	FILE_NAME_REGEX("FILE_NAME_REGEX"),
	DOCUMENT_CLASS("DOCUMENT_CLASS"),
	UNKNOWN("unknown");
	
	private String name;
	
	private DocumentFilterType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "file_name_regex" or null returns UNKNOWN rather
	 * than throwing an exception.
	 */
	public static DocumentFilterType getByName(String name) {
		for (DocumentFilterType fileFilterType : values()) {
			if (StringUtils.equals(name, fileFilterType.getName()))
				return fileFilterType;
		}
		return UNKNOWN;
	}
}
