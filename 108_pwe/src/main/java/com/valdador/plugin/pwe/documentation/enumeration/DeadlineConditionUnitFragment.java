/*
 * Recognizes fixed multiplier-prefix strings by their exact text and maps anything else to
 * UNKNOWN. Some pairs have equal products but remain separate constants, for example "1000*3600*"
 * and "1000*60*60*", which both equal 3,600,000.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum DeadlineConditionUnitFragment {

	_1000("1000*"), _1000_60("1000*60*"), _1000_3600("1000*3600*"), _1000_60_60("1000*60*60*"),
	_1000_3600_24("1000*3600*24*"), _1000_60_60_24("1000*60*60*24*"), _1000_3600_24_7("1000*3600*24*7*"),
	_1000_60_60_24_7("1000*60*60*24*7*"), _1000_3600_24_30("1000*3600*24*30*"), _1000_60_60_24_30("1000*60*60*24*30*"),
	UNKNOWN("UNKNOWN");

	private String name;

	private DeadlineConditionUnitFragment(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Scans the constants and compares text exactly, so spacing such as "1000 * 60*" gives
	 * UNKNOWN. Null also gives UNKNOWN, since no constant's name is null.
	 */
	public static DeadlineConditionUnitFragment getByName(String name) {
		for (DeadlineConditionUnitFragment fragment : values()) {
			if (StringUtils.equals(fragment.getName(), name)) {
				return fragment;
			}
		}
		return UNKNOWN;
	}
}
