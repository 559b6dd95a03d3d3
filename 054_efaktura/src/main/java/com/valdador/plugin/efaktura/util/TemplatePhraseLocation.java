/*
 * Lists the parts of a message where a template phrase can apply, such as file name, subject,
 * content and attachment. Each constant carries a code name and a bilingual display description.
 * Either string can be turned back into a constant.
 */
package com.valdador.plugin.efaktura.util;

import org.apache.commons.lang3.StringUtils;

public enum TemplatePhraseLocation {

	/**
	 * UNKNOWN is declared first with empty strings, so looking up "" by name or description
	 * returns it, just as the fallback does.
	 */
	UNKNOWN("",""), FILE_NAME("FILE_NAME", "Nazwa załącznika - Filename"), SUBJECT("SUBJECT", "Temat wiadomości - Subject"), CONTENT(
			"CONTENT", "Treść wiadomości - Content"), ATTACHMENT("ATTACHMENT", "Zawartość załącznika - Attachment");

	private String name;
	private String description;

	private TemplatePhraseLocation(String name, String desc) {
		this.name = name;
		this.description = desc;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Scans values() in declaration order using null-safe StringUtils.equals. A null or unmatched
	 * name falls through to UNKNOWN instead of throwing, unlike valueOf.
	 */
	public static TemplatePhraseLocation getByName(String name) {
		for (TemplatePhraseLocation TemplatePhraseLocation : TemplatePhraseLocation.values()) {
			if (StringUtils.equals(TemplatePhraseLocation.getName(), name)) {
				return TemplatePhraseLocation;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Works like getByName but matches the full display text, e.g. "Temat wiadomości - Subject"
	 * gives SUBJECT.
	 */
	public static TemplatePhraseLocation getByDescription(String description) {
		for (TemplatePhraseLocation TemplatePhraseLocation : TemplatePhraseLocation.values()) {
			if (StringUtils.equals(TemplatePhraseLocation.getDescription(), description)) {
				return TemplatePhraseLocation;
			}
		}
		return UNKNOWN;
	}

}
