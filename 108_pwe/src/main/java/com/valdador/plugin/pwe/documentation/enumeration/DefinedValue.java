/*
 * Maps a value string to a placeholder constant. Blank input gives UNKNOWN, a counter placeholder
 * gives SEQUENCER, and otherwise the result is an exact match on the tag text, falling back to
 * UNKNOWN.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum DefinedValue {

	CURRENTDATE("<CURRENTDATE>"), CURRENTTIME("<CURRENTTIME>"), INITIATOR("<INITIATOR>"), INITIATORFULLNAME(
			"<INITIATORFULLNAME>"), INITIATORFULLNAMEREVERSED("<INITIATORFULLNAMEREVERSED>"), ROLEID(
					"<ROLEID>"), RRRR("<RRRR>"), RR("<RR>"), MM("<MM>"), DD("<DD>"), SEQUENCER(""), USERNAME(
							"<USERNAME>"), USERFULLNAME("<USERFULLNAME>"), USERFULLNAMEREVERSED(
									"<USERFULLNAMEREVERSED>"), UNKNOWN("");

	// any value containing a <N...> placeholder is a sequencer
	private static final String SEQUENCER_PATTERN = ".*<N+>.*";

	private String name;

	private DefinedValue(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static DefinedValue getByName(String name) {
		// This check runs first so that null or whitespace never reaches matches(), which would
		// throw on null.
		if (StringUtils.isBlank(name)) {
			return UNKNOWN;
		}

		// This must come before the loop, because SEQUENCER's own name can never equal a non-blank
		// input. For example, "INV-<NNN>" is classified here.
		if (name.matches(SEQUENCER_PATTERN)) {
			return SEQUENCER;
		}

		// Matching is exact and case-sensitive, so "<currentdate>" gives UNKNOWN.
		for (DefinedValue definedValue : values()) {
			if (StringUtils.equals(definedValue.getName(), name)) {
				return definedValue;
			}
		}
		return UNKNOWN;
	}

}
