package com.valdador.plugin.zst.model.report;

/**
 * Kolumna wyniku raportu (index) i jej nagłówek.
 */
public class HeaderMapping {

	private String index;

	private String header;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

}
