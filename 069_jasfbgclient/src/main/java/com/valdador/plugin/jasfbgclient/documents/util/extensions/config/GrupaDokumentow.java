/*
 * One document group from the configuration, holding its document classes.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class GrupaDokumentow {

	/**
	 * Gson turns each JSON property name into a Long key, so names must be numeric.
	 */
	@SerializedName("klasy_dokumentow")
	private Map<Long,KlasaDokumentow>	klasy_dokumentow	=	new HashMap<Long,KlasaDokumentow>();

	public Map<Long, KlasaDokumentow> getKlasy_dokumentow() {
		return klasy_dokumentow;
	}

	public void setKlasy_dokumentow(Map<Long, KlasaDokumentow> klasy_dokumentow) {
		this.klasy_dokumentow = klasy_dokumentow;
	}
	
	
}
