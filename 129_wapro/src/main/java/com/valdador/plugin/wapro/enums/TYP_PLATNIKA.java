/*
 * Fixed set of payer-type codes K, P and U, each storing its code, equal to the constant's name,
 * and a Polish description for getValue and getDescritption.
 */
package com.valdador.plugin.wapro.enums;

public enum TYP_PLATNIKA {
	K("K", "Kontrahent"),
	P("P", "Pracowniky"),
	U("U", "Urząd");

	private String value;
	private String description;

	private TYP_PLATNIKA(String value, String descritpion) {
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
