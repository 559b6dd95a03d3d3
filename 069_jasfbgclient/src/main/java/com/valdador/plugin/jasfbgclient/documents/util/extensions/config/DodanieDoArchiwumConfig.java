/*
 * Root object Gson builds from the configuration file, holding document groups keyed by name.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DodanieDoArchiwumConfig {
	
	/**
	 * Starts empty, so a file without this key still yields a map.
	 */
	@SerializedName("grupy_dokumentow")
	private Map<String,GrupaDokumentow>		grupy_dokumentow	=	new HashMap<String,GrupaDokumentow>();

	public Map<String, GrupaDokumentow> getGrupy_dokumentow() {
		return grupy_dokumentow;
	}

	public void setGrupy_dokumentow(Map<String, GrupaDokumentow> grupy_dokumentow) {
		this.grupy_dokumentow = grupy_dokumentow;
	}

	
}
