/*
 * Names the three document sections by lowercase key, with UNKNOWN as the fallback that getByName
 * returns for any key it does not recognise.
 */
package com.valdador.plugin.efaktura.editopdf;

import org.apache.commons.lang3.StringUtils;

public enum SectionName {

	/* -------------------------------------------- CONSTANTS -------------------------------------------- */

	HEADER("header"),
	DETAILS("details"),
	SUMMARY("summary"),
	UNKNOWN("");

	/* -------------------------------------------- PRIVATE FIELDS -------------------------------------------- */
	
	private String name;
	
	/* -------------------------------------------- CONSTRCTOR -------------------------------------------- */

	private SectionName(String name) {
		this.name = name;
	}
	
	/* -------------------------------------------- PUBLIC -------------------------------------------- */

	public String getName() {
		return name;
	}
	
	/* -------------------------------------------- STATIC -------------------------------------------- */
	
	public static SectionName getByName(String name) {
		
		// The match is exact and case-sensitive: header gives HEADER, while Header or null gives
		// UNKNOWN; an empty string matches UNKNOWN itself.
		for (SectionName sectionName : values()) {
			if (StringUtils.equals(sectionName.getName(), name)) {
				return sectionName;
			}
		}
		
		return SectionName.UNKNOWN;
		
	}
	
}
