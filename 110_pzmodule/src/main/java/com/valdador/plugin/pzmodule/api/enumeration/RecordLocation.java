/*
 * Maps names to the record sources. getByName matches case-sensitively and returns UNKNOWN for
 * null or unmatched names.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * Where the records of a configuration are read from.
 */
public enum RecordLocation {
	DATABASE_TABLE("table"), DOCUMENT_CLASS("documentClass"), UNKNOWN("");

	private RecordLocation(String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public static RecordLocation getByName(String name) {
		for (RecordLocation value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
