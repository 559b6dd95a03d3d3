/*
 * Fixed set of side codes, WN and MA, each storing its code, equal to the constant's name, and a
 * Polish description for getValue and getDescritption.
 */
package com.valdador.plugin.wapro.enums;

public enum STRONA {
	WN("WN", "strona wn"),
	MA("MA", "strona may");

	private String value;
	private String description;

	private STRONA(String value, String descritpion) {
		this.value = value;
		this.description = descritpion;
	}

	public String getValue() {
		return value;
	}

	public String getDescritption() {
		return description;
	}
}
