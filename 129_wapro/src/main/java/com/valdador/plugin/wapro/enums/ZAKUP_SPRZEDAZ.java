package com.valdador.plugin.wapro.enums;

/**
 * Each of the four codes has a value equal to its name and a Polish description.
 */
public enum ZAKUP_SPRZEDAZ {
	S("S", "sprzedaż"),
	Z("Z", "zakup"),
	I("I", "dokument finansowy"),
	K("K", "dokument kosztowy (np. do WNT)");

	private String value;
	private String description;

	private ZAKUP_SPRZEDAZ(String value, String descritpion) {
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
