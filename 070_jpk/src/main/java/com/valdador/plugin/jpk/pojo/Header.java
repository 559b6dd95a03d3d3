/*
 * Holds header values for one report: a fixed form code and variant, a purpose value of 1, a
 * currency code, a creation timestamp, and the date range and office code passed to the
 * constructor. Only the first four of these have setters, so the range, office code and timestamp
 * stay as they were when the object was built.
 */
package com.valdador.plugin.jpk.pojo;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Header {

	private String KodFormularza = "JPK_FA";
	private Long WariantFormularza = 1L;
	
	private Long CelZlozenia = 1L;
	private String DomyslnyKodWaluty;
	/**
	 * Captured once from the system clock when the object is built, and never updated afterwards
	 * because there is no setter.
	 */
	private DateTime DataWytworzeniaJPK = DateTime.now();
	private LocalDate DataOd;
	private LocalDate DataDo;
	private String KodUrzedu;
	
	public Header(LocalDate dataOd, LocalDate dataDo, String kodUrzedu) {
		this.DataOd = dataOd;
		this.DataDo = dataDo;
		this.DomyslnyKodWaluty="PLN";
		this.KodUrzedu = kodUrzedu;
	}

	public String getKodFormularza() {
		return KodFormularza;
	}

	public void setKodFormularza(String kodFormularza) {
		KodFormularza = kodFormularza;
	}

	public Long getWariantFormularza() {
		return WariantFormularza;
	}

	public void setWariantFormularza(Long wariantFormularza) {
		WariantFormularza = wariantFormularza;
	}

	public Long getCelZlozenia() {
		return CelZlozenia;
	}

	public void setCelZlozenia(Long celZlozenia) {
		CelZlozenia = celZlozenia;
	}

	public String getDomyslnyKodWaluty() {
		return DomyslnyKodWaluty;
	}

	public void setDomyslnyKodWaluty(String domyslnyKodWaluty) {
		DomyslnyKodWaluty = domyslnyKodWaluty;
	}

	public DateTime getDataWytworzeniaJPK() {
		return DataWytworzeniaJPK;
	}

	public LocalDate getDataOd() {
		return DataOd;
	}


	public LocalDate getDataDo() {
		return DataDo;
	}

	public String getKodUrzedu() {
		return KodUrzedu;
	}
}
