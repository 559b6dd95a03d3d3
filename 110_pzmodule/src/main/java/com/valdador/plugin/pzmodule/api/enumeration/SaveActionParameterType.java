/*
 * Maps parameter names to a type that carries a value joiner and an accumulate flag. getByName
 * walks the constants in declaration order and falls back to UNKNOWN when none matches.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum SaveActionParameterType {
	FORM ("FORM", ",", false),
	DT ("DT", ";", true),
	ATTACH ("attach", ";", false),
	DETACH ("detach", ";", false),
	SUMMARY ("summary", ";", false),
	PZ ("pz", ";", true),
	UNKNOWN ("", "", false);

	private String name;
	private String valueJoiner;
	private boolean accumulate;
	
	private SaveActionParameterType(final String name, final String valueJoiner, final boolean accumulate) {
		this.name = name;
		this.valueJoiner = valueJoiner;
		this.accumulate = accumulate;
    }
	
	public String getName() {
		return this.name;
	}
	
	public String getValueJoiner() {
		return this.valueJoiner;
	}
	
	public boolean isAccumulate() {
		return this.accumulate;
	}
	
	/**
	 * Matching is exact and case-sensitive through StringUtils.equals, so "FORM" yields FORM but
	 * "form" yields UNKNOWN; a null name matches no constant and also yields UNKNOWN.
	 */
	public static SaveActionParameterType getByName(String name) {
	    for (SaveActionParameterType saveActionParameterType : values()) {
	        if (StringUtils.equals(name, saveActionParameterType.getName())) {
	            return saveActionParameterType;
	        }
	    }
	    return UNKNOWN;
	}
}
