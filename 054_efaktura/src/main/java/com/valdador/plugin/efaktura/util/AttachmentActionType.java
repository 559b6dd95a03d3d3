/*
 * Maps configuration strings to attachment actions. Anything unmatched, including null, yields
 * UNKNOWN.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum AttachmentActionType {
	ADD_TO_DOCUMENT_CLASS("ADDTODOCCLASS"), //
	IGNORE("IGNORE"), //
	UNKNOWN("");

	private String name;

	AttachmentActionType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The match is exact and case-sensitive, so "ignore" gives UNKNOWN.
	 */
	public static AttachmentActionType getByName(String name) {
		for (AttachmentActionType value : AttachmentActionType.values()) {
			if (StringUtils.equals(value.getName(), name)) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
