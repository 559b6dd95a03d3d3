/*
 * Maps one row of pm_ckd_dossier_fvat_line, a line of a DossierFvat within a Dossier, keyed
 * jointly by those two references and nr_linii through DossierFvatLineKey. Dossier's copy
 * constructor uses this class's copy constructor to rebuild its fvat_line list. equal decides
 * whether the argument line differs from this one, choosing which fields to check by typ_kosztu
 * and logging the reason at debug level.
 */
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
import org.apache.log4j.Logger;

/**
 * Klasa reprezentująca pozycje faktur z dossier
 */
@Entity
@Table(name = "pm_ckd_dossier_fvat_line")
@IdClass(DossierFvatLineKey.class)
public class DossierFvatLine {
	public static Logger log = Logger.getLogger(  DossierFvatLine.class);
	
	@Id
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn (name="dossier")
	private Dossier dossier;

	@Id
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn (name="fvat")
	private DossierFvat fvat;

	@Id
	private int nr_linii;
	
	@Column(name="referencja_lm")
	private String referencja_lm;

	@Column(name="opis")
	private String opis;
	
	@Column(name="ilosc")
	private double ilosc;

	@Column(name="cena")
	private double cena;

	@Column(name="typ_kosztu")
	private String typ_kosztu;
	
	@Column(name="kwota_kosztu")
	private double kwota_kosztu;
	
	@Column(name="ean")
	private String ean;
	
	public DossierFvatLine () {
		
	}
	
	/**
	 * Copies the dossier and fvat references, so the copy still belongs to the same Dossier and
	 * DossierFvat objects as line.
	 */
	public DossierFvatLine (DossierFvatLine line) {
		this.dossier = line.dossier;
		this.fvat = line.fvat;
		this.nr_linii = line.nr_linii;
		this.referencja_lm = line.referencja_lm;
		this.opis = line.opis;
		this.ilosc = line.ilosc;
		this.cena = line.cena;
		this.typ_kosztu = line.typ_kosztu;
		this.kwota_kosztu = line.kwota_kosztu;
	}
	
	public Dossier getDossier() {
		return this.dossier;
	}
	
	public void setDossier(Dossier dossier) {
		this.dossier = dossier;
	}
	
	public DossierFvat getFvat() {
		return this.fvat;
	}
	
	public void setFvat(DossierFvat fvat) {
		this.fvat = fvat;
	}
	
	public int getNr_linii() {
		return this.nr_linii;
	}
	
	public void setNr_linii(int nr_linii) {
		this.nr_linii = nr_linii;
	}
	
	public String getReferencja_lm() {
		return this.referencja_lm;
	}
	
	public void setReferencja_lm(String referencja_lm) {
		this.referencja_lm = referencja_lm;
	}
	
	public String getOpis() {
		return this.opis;
	}
	
	public void setOpis(String opis) {
		this.opis = opis;
	}
	
	public double getIlosc() {
		return this.ilosc;
	}
	
	public void setIlosc(double ilosc) {
		this.ilosc = ilosc;
	}
	
	public double getCena() {
		return Functions.RoundValue(this.cena, 2);
	}
	
	public void setCena(double cena) {
		this.cena = cena;
	}
	
	public String getTyp_kosztu() {
		return this.typ_kosztu;
	}
	
	public void setTyp_kosztu(String typ_kosztu) {
		this.typ_kosztu = typ_kosztu;
	}

	/**
	 * equal compares this returned value, not the raw field, between the two lines.
	 */
	public double getKwota_kosztu() {
		return Functions.RoundValue(this.kwota_kosztu, 2);
	}

	public void setKwota_kosztu(double kwota_kosztu) {
		this.kwota_kosztu = kwota_kosztu;
	}
		
	public String getEan() {
		return this.ean;
	}
	
	public void setEan(String ean) {
		this.ean = ean;
	}
	
	/**
	 * typ_kosztu is checked first, ignoring case; an empty value in fvat_line matches anything,
	 * but not the reverse. What is checked next depends on this line's typ_kosztu. For F, in any
	 * case, only kwota_kosztu and opis count. Otherwise only referencja_lm counts, compared
	 * case-sensitively under the same empty rule. ilosc, cena, ean and nr_linii never affect the
	 * result.
	 */
	public boolean equal(DossierFvatLine fvat_line) {
	
		if((StringUtils.isEmpty(this.getTyp_kosztu()) && !StringUtils.isEmpty(fvat_line.getTyp_kosztu()))
			||	(!StringUtils.isEmpty(fvat_line.getTyp_kosztu()) && 
				(this.getTyp_kosztu().compareToIgnoreCase(fvat_line.getTyp_kosztu()) != 0))){
			DossierFvatLine.log.debug("Zmieniono typ kosztu old: " + this.getTyp_kosztu() + " new: " + fvat_line.getTyp_kosztu());
			return false;
		}
		
		//Jeżeli typ kosztu = F, porównaj tylko opis oraz koszt
		if(!StringUtils.isEmpty(this.getTyp_kosztu()) && this.getTyp_kosztu().compareToIgnoreCase("F") == 0) {
			if(this.getKwota_kosztu() != fvat_line.getKwota_kosztu()) {
				return false;
			}
			// Unlike the other text checks, opis must match exactly: a non-empty opis here against
			// an empty one there fails. Only two empty or null values count as equal.
			if((!StringUtils.isEmpty(this.opis) && StringUtils.isEmpty(fvat_line.getOpis()))
				||	(!StringUtils.isEmpty(fvat_line.getOpis()) && 
					!fvat_line.getOpis().equals(this.opis))){
				return false;
			}			
		}
		//W przeciwnym razie porównaj referencje
		else if((StringUtils.isEmpty(this.referencja_lm) && !StringUtils.isEmpty(fvat_line.getReferencja_lm()))
			||	(!StringUtils.isEmpty(fvat_line.getReferencja_lm()) && 
				(this.referencja_lm.compareTo(fvat_line.getReferencja_lm()) != 0))){
			// The debug output lists both descriptions, both references, the argument's ilosc and
			// cena, and both fvat objects through their toString.
			DossierFvatLine.log.debug("Zmieniono referencej old: " + this.opis + " new: " + fvat_line.getOpis());	
			DossierFvatLine.log.debug(fvat_line.getReferencja_lm());	
			DossierFvatLine.log.debug(this.referencja_lm);
			DossierFvatLine.log.debug(fvat_line.getIlosc());
			DossierFvatLine.log.debug(fvat_line.getCena());
			DossierFvatLine.log.debug(this.fvat);
			DossierFvatLine.log.debug(fvat_line.getFvat());
			return false;
		}
		
	return true;	
	}
}
