package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata;

import com.talrarex.util.extension.P0015.Functions;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.apache.commons.lang3.StringUtils;

/**
 * One line of a DossierRec, identified by dossier, rec and nr_linii together; the key class is
 * DossierRecLineKey.
 */
@Entity
@Table(name = "pm_ckd_dossier_rec_line")
@IdClass(DossierRecLineKey.class)
public class DossierRecLine {

	@Id
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "dossier")
	private Dossier dossier;
	
	@Id
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "rec")
	private DossierRec rec;
	
	@Id
	private int nr_linii;
	
	@Column(name = "referencja_lm")
	private String referencja_lm;
	
	@Column(name = "opis")
	private String opis;
	
	@Column(name = "przelicznik")
	private double przelicznik;
	
	@Column(name = "jednostka_przel")
	private String jednostka_przel;
	
	@Column(name = "ilosc_wz")
	private double ilosc_wz;
	
	@Column(name = "uszkodzenia")
	private double uszkodzenia;
	
	@Column(name = "ilosc_zwalo")
	private double ilosc_zwalo;
	
	@Column(name = "cena")
	private double cena;
	
	@Column(name = "ean")
	private String ean;

	
	public DossierRecLine() {
	}
	
	/**
	 * The copy shares the same Dossier and DossierRec references as the source line.
	 */
	public DossierRecLine(DossierRecLine line) {
		this.dossier = line.dossier;
		this.rec = line.rec;
		this.nr_linii = line.nr_linii;
		this.referencja_lm = line.referencja_lm;
		this.opis = line.opis;
		this.przelicznik = line.przelicznik;
		this.jednostka_przel = line.jednostka_przel;
		this.ilosc_wz = line.ilosc_wz;
		this.uszkodzenia = line.uszkodzenia;
		this.ilosc_zwalo = line.ilosc_zwalo;
		this.cena = line.cena;
	}
	
	/**
	 * @return the dossier
	 */
	public Dossier getDossier() {
		return dossier;
	}

	/**
	 * @param dossier the dossier to set
	 */
	public void setDossier(Dossier dossier) {
		this.dossier = dossier;
	}

	/**
	 * @return the rec
	 */
	public DossierRec getRec() {
		return rec;
	}

	/**
	 * @param rec the rec to set
	 */
	public void setRec(DossierRec rec) {
		this.rec = rec;
	}

	/**
	 * @return the nr_linii
	 */
	public int getNr_linii() {
		return nr_linii;
	}

	/**
	 * @param nr_linii the nr_linii to set
	 */
	public void setNr_linii(int nr_linii) {
		this.nr_linii = nr_linii;
	}

	/**
	 * @return the referencja_lm
	 */
	public String getReferencja_lm() {
		return referencja_lm;
	}

	/**
	 * @param referencja_lm the referencja_lm to set
	 */
	public void setReferencja_lm(String referencja_lm) {
		this.referencja_lm = referencja_lm;
	}

	/**
	 * @return the opis
	 */
	public String getOpis() {
		return opis;
	}

	/**
	 * @param opis the opis to set
	 */
	public void setOpis(String opis) {
		this.opis = opis;
	}

	/**
	 * @return the przelicznik
	 */
	public double getPrzelicznik() {
		return przelicznik;
	}

	/**
	 * @param przelicznik the przelicznik to set
	 */
	public void setPrzelicznik(double przelicznik) {
		this.przelicznik = przelicznik;
	}

	/**
	 * @return the jednostka_przel
	 */
	public String getJednostka_przel() {
		// Only null is replaced by ""; an empty string is returned as is.
		if ( jednostka_przel == null) {
			return "";
		} else {
			return jednostka_przel;
		}
	}

	/**
	 * @param jednostka_przel the jednostka_przel to set
	 */
	public void setJednostka_przel(String jednostka_przel) {
		this.jednostka_przel = jednostka_przel;
	}

	/**
	 * @return the ilosc_wz
	 */
	public double getIlosc_wz() {
		return ilosc_wz;
	}

	/**
	 * @param ilosc_wz the ilosc_wz to set
	 */
	public void setIlosc_wz(double ilosc_wz) {
		this.ilosc_wz = ilosc_wz;
	}

	/**
	 * @return the uszkodzenia
	 */
	public double getUszkodzenia() {
		return uszkodzenia;
	}

	/**
	 * @param uszkodzenia the uszkodzenia to set
	 */
	public void setUszkodzenia(double uszkodzenia) {
		this.uszkodzenia = uszkodzenia;
	}

	/**
	 * @return the ilosc_zwalo
	 */
	public double getIlosc_zwalo() {
		return ilosc_zwalo;
	}

	/**
	 * @param ilosc_zwalo the ilosc_zwalo to set
	 */
	public void setIlosc_zwalo(double ilosc_zwalo) {
		this.ilosc_zwalo = ilosc_zwalo;
	}

	/**
	 * @return the cena
	 */
	public double getCena() {
		// cena is stored unrounded; only this getter rounds it.
		return Functions.RoundValue(cena, 2);
	}

	/**
	 * @param cena the cena to set
	 */
	public void setCena(double cena) {
		this.cena = cena;
	}

	/**
	 * @return the ean
	 */
	public String getEan() {
		return ean;
	}

	/**
	 * @param ean the ean to set
	 */
	public void setEan(String ean) {
		this.ean = ean;
	}

	/**
	 * Compares the text and quantity fields only; the key fields, przelicznik, jednostka_przel and
	 * ean are not compared. A null or empty text on rec_line matches any value on this line.
	 */
	public boolean equal(DossierRecLine rec_line) {
		
		// Text here is compared case-sensitively, unlike jednostka_franco in DossierRec.equal.
		if ( StringUtils.isEmpty(referencja_lm) && !StringUtils.isEmpty(rec_line.getReferencja_lm())
				|| !StringUtils.isEmpty(rec_line.getReferencja_lm()) && referencja_lm.compareTo(rec_line.getReferencja_lm()) != 0 ) {
			return false;
		}
		
		if ( StringUtils.isEmpty(opis) && !StringUtils.isEmpty(rec_line.getOpis())
				|| !StringUtils.isEmpty(rec_line.getOpis()) && opis.compareTo(rec_line.getOpis()) != 0 ) {
			return false;
		}
		
		// Quantities are compared as raw doubles; of the compared numbers, only cena goes through
		// rounding.
		if ( this.getIlosc_wz() != rec_line.getIlosc_wz() ) {
			return false;
		}
		
		if ( this.getUszkodzenia() != rec_line.getUszkodzenia()) {
			return false;
		}
		
		if ( this.getIlosc_zwalo() != rec_line.getIlosc_zwalo()) {
			return false;
		}
		
		if ( this.getCena() != rec_line.getCena()) {
			return false;
		}
		
		return true;
	}
	
}
