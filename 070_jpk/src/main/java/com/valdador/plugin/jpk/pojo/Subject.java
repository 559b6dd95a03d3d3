/*
 * Holds the identifying and address values of one party as strings. The constructor sets ten of
 * the thirteen fields. Ulica, NrLokalu and REGON stay null unless their setters are called, and
 * they are the only fields that can change after construction.
 */
package com.valdador.plugin.jpk.pojo;

public class Subject {

	private String NIP;
	private String PelnaNazwa;
	private String KodKraju;
	private String Wojewodztwo;
	private String Powiat;
	private String Gmina;
	private String Ulica;
	private String NrDomu;
	private String NrLokalu;
	private String Miejscowosc;
	private String KodPocztowy;
	private String Poczta;
	private String REGON;

	/**
	 * Takes ten strings in a fixed order and stores them unchecked, so nulls and empty strings
	 * pass through. The street, flat number and REGON are set separately afterwards.
	 */
	public Subject(String nIP, String pelnaNazwa, String kodKraju, String wojewodztwo, String powiat, String gmina,
			String nrDomu, String miejscowosc, String kodPocztowy, String poczta) {
		this.NIP = nIP;
		this.PelnaNazwa = pelnaNazwa;
		this.KodKraju = kodKraju;
		this.Wojewodztwo = wojewodztwo;
		this.Powiat = powiat;
		this.Gmina = gmina;
		this.NrDomu = nrDomu;
		this.Miejscowosc = miejscowosc;
		this.KodPocztowy = kodPocztowy;
		this.Poczta = poczta;
	}

	public String getREGON() {
		return REGON;
	}

	public void setREGON(String rEGON) {
		REGON = rEGON;
	}

	public String getUlica() {
		return Ulica;
	}

	public void setUlica(String ulica) {
		Ulica = ulica;
	}

	public String getNrLokalu() {
		return NrLokalu;
	}

	public void setNrLokalu(String nrLokalu) {
		NrLokalu = nrLokalu;
	}

	public String getNIP() {
		return NIP;
	}

	public String getPelnaNazwa() {
		return PelnaNazwa;
	}

	public String getKodKraju() {
		return KodKraju;
	}

	public String getWojewodztwo() {
		return Wojewodztwo;
	}

	public String getPowiat() {
		return Powiat;
	}

	public String getGmina() {
		return Gmina;
	}

	public String getNrDomu() {
		return NrDomu;
	}

	public String getMiejscowosc() {
		return Miejscowosc;
	}

	public String getKodPocztowy() {
		return KodPocztowy;
	}

	public String getPoczta() {
		return Poczta;
	}

}
