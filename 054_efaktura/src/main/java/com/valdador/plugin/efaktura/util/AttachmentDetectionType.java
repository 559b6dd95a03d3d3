/*
 * Maps configuration strings to the rules for detecting attachments by template, file name phrase
 * or content phrase. getByName matches exactly and case-sensitively.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum AttachmentDetectionType {
	TEMPLATE_MISMATCH("TEMPLATEMISMATCH"), //
	PHRASE_IN_FILE_NAME("PHRASEINFILENAME"), //
	PHRASE_NOT_IN_FILE_NAME("PHRASENOTINFILENAME"), //
	PHRASE_IN_CONTENT("PHRASEINCONTENT"), //
	PHRASE_NOT_IN_CONTENT("PHRASENOTINCONTENT"), //
	UNKNOWN("");

	private String name;

	AttachmentDetectionType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Unmatched names and null both return UNKNOWN; an empty string matches UNKNOWN's own name.
	 */
	public static AttachmentDetectionType getByName(String name) {
		for (AttachmentDetectionType value : AttachmentDetectionType.values()) {
			if (StringUtils.equals(value.getName(), name)) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
