/*
 * Fixed set of single-letter document-kind codes, each holding its code, equal to the constant's
 * name, and a Polish description; getValue and getDescritption return them.
 */
package com.valdador.plugin.wapro.enums;

public enum RODZAJ_DOKUMENTU {
	H("H", "dokument handlowy"),
	M("M", "dokument magazynowy"),
	F("F", "dokument finansowy");

	private String value;
	private String description;

	private RODZAJ_DOKUMENTU(String value, String descritpion) {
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
