package com.valdador.plugin.symfonia.intergration.algorythm;

/**
 * Sums of one VAT rate: net and VAT, in PLN and in the document's currency; each starts at 0.
 */
public class RejVatPojo {

	private Double kwotaNetto = 0.0;
	private Double kwotaVat = 0.0;
	private Double wKwotaNetto = 0.0;
	private Double wKwotaVat = 0.0;

	public Double getKwotaNetto() {
		return kwotaNetto;
	}

	public void setKwotaNetto(Double kwotaNetto) {
		this.kwotaNetto = kwotaNetto;
	}

	public Double getKwotaVat() {
		return kwotaVat;
	}

	public void setKwotaVat(Double kwotaVat) {
		this.kwotaVat = kwotaVat;
	}

	public Double getWKwotaNetto() {
		return wKwotaNetto;
	}

	public void setWKwotaNetto(Double wKwotaNetto) {
		this.wKwotaNetto = wKwotaNetto;
	}

	public Double getWKwotaVat() {
		return wKwotaVat;
	}

	public void setWKwotaVat(Double wKwotaVat) {
		this.wKwotaVat = wKwotaVat;
	}
}
