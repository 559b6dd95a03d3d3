/*
 * Maps sixteen constants to a two-digit string id and a display name with Polish diacritics, both
 * fixed at construction and read through getters.
 */
package com.valdador.plugin.plusenadawca.enadawca.enums;

public enum Wojewodztwo {
	DOLNOSLASKIE("02", "dolnośląskie"),
	KUJAWSKO_POMORSKIE("04", "kujawsko-pomorskie"),
	LUBELSKIE("06", "lubelskie"),
	LUBUSKIE("08", "lubuskie"),
	LODZKIE("10", "łódzkie"),
	MALOPOLSKIE("12", "małopolskie"),
	MAZOWIECKIE("14", "mazowieckie"),
	OPOLSKIE("16", "opolskie"),
	PODKARPACKIE("18", "podkarpackie"),
	PODLASKIE("20", "podlaskie"),
	POMORSKIE("22", "pomorskie"),
	SLASKIE("24", "śląskie"),
	SWIETOKRZYSKIE("26", "świętokrzyskie"),
	WARMINSKO_MAZURSKIE("28", "warmińsko-mazurskie"),
	WIELKOPOLSKIE("30", "wielkopolskie"),
	ZACHODNIOPOMORSKIE("32", "zachodniopomorskie");
	
	/**
	 * Kept as a string so the leading zero survives; parsing "02" as an int would give 2.
	 */
	private final String id;
	private final String name;
	
	public String getId() {
		return this.id;
	}
	
	/**
	 * Unlike name(), which gives "LODZKIE", this returns the accented "łódzkie".
	 */
	public String getName() {
		return this.name;
	}
	
	Wojewodztwo(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
