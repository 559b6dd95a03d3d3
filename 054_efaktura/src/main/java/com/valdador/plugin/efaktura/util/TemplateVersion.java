/*
 * Maps a template version string to a constant, e.g. "1.0" to PDFBOX_0_7_3 and "2.0" to
 * PDFBOX_1_7_1.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum TemplateVersion {

	PDFBOX_0_7_3("1.0"), PDFBOX_1_7_1("2.0"), UNKNOWN("unknown");

	private String name;

	private TemplateVersion(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null or unmatched names return UNKNOWN, and so does the literal "unknown".
	 */
	public static TemplateVersion getTemplateVersionByName(String name) {
		for (TemplateVersion templateVersion : TemplateVersion.values()) {
			if (StringUtils.equals(templateVersion.getName(), name)) {
				return templateVersion;
			}
		}
		return UNKNOWN;
	}

}
