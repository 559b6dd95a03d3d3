/*
 * Holds one parsed flat-file payload: a HeaderFlatFielDto plus three string lists, with
 * getDataSize reporting the combined count of the first two lists.
 */
package com.valdador.plugin.vendor.checker.schemas;

import java.util.List;

public class FlatFileDto {

	private HeaderFlatFielDto naglowek;

	private List<String> skrotyPodatnikowCzynnych;

	private List<String> skrotyPodatnikowZwolnionych;

	private List<String> maski;

	/**
	 * Counts only skrotyPodatnikowCzynnych and skrotyPodatnikowZwolnionych, never maski. Both must
	 * be set first, because a null list throws NullPointerException here. For example, 3 and 2
	 * entries give 5.
	 */
	public int getDataSize(){
		return skrotyPodatnikowCzynnych.size() + skrotyPodatnikowZwolnionych.size();
	}

	public HeaderFlatFielDto getNaglowek() {
		return naglowek;
	}

	public List<String> getSkrotyPodatnikowCzynnych() {
		return skrotyPodatnikowCzynnych;
	}

	public List<String> getSkrotyPodatnikowZwolnionych() {
		return skrotyPodatnikowZwolnionych;
	}

	public List<String> getMaski() {
		return maski;
	}

	public void setNaglowek(HeaderFlatFielDto naglowek) {
		this.naglowek = naglowek;
	}

	public void setSkrotyPodatnikowCzynnych(List<String> skrotyPodatnikowCzynnych) {
		this.skrotyPodatnikowCzynnych = skrotyPodatnikowCzynnych;
	}

	public void setSkrotyPodatnikowZwolnionych(List<String> skrotyPodatnikowZwolnionych) {
		this.skrotyPodatnikowZwolnionych = skrotyPodatnikowZwolnionych;
	}

	public void setMaski(List<String> maski) {
		this.maski = maski;
	}

	
}
