/*
 * Maps one row of pm_ckd_dossier_fvat, an invoice tied to a Dossier through the dossier join
 * column, with its id drawn from dossier_fvat_seq. Several getters return altered values rather
 * than the stored ones: typ, rodzaj and the two sums. equal compares two invoices field by field
 * through those getters, so the returned values decide the result rather than the raw columns.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata;

import com.talrarex.util.extension.P0015.Functions;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Klasa reprezentująca faktury z dossier 
 */
@Entity
@Table(name = "pm_ckd_dossier_fvat")
@SequenceGenerator(name = "dossier_fvat_seq", sequenceName = "dossier_fvat_seq")
public class DossierFvat {
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator = "dossier_fvat_seq")
	@Column(name="id", unique=true, nullable=false)
	private long id;
	
	/**
	 * The association is lazy, so reading the returned Dossier's fields may need an open
	 * persistence context. The join column is not nullable, so this must be set before persisting.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="dossier", nullable=false)
	private Dossier dossier;

	@Column(name="id_faktury")
	private long id_faktury;
	
	@Column(name="protokol")
	private long protokol;
	
	@Column(name="typ")
	private char typ;
	
	@Column(name="rodzaj")
	private String rodzaj;
	
	@Column(name="nr_faktury")
	private String nr_faktury;

	@Column(name="data_faktury")
	private Date data_faktury;
	
	@Column(name="suma_brutto")
	private double suma_brutto;

	@Column(name="suma_netto")
	private double suma_netto;
	
	@Column(name="data_zdz")
	private Date data_zdz;
	
	@Column(name="termin_platnosci")
	private Date termin_platnosci; 

	public long getId() {
		return this.id;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public Dossier getDossier() {
		return this.dossier;
	}

	public void setDossier(Dossier dossier) {
		this.dossier = dossier;
	}

	public long getId_faktury() {
		return this.id_faktury;
	}

	public void setId_faktury(long id_faktury) {
		this.id_faktury = id_faktury;
	}
	
	public long getProtokol() {
		return this.protokol;
	}

	public void setProtokol(long protokol) {
		this.protokol = protokol;
	}
	
	/**
	 * Typ faktury - typ A zwracany jest jako K
	 */
	public char getTyp() {
		// Because of this mapping, equal treats a stored 'A' and a stored 'K' as the same type.
		if(this.typ == 'A') {
			return 'K';
		} 
			return this.typ;
	}

	public void setTyp(char typ) {
		this.typ = typ;
	}
	
	/**
	 * Rodzaj faktury - M - > PAP (faktura papierowa)
	 * Rodzaj faktury - E - > EDI (faktura EDI)
	 */
	public String getRodzaj() {
		// Null and empty both come back as "". Any value other than exactly "M" or "E" is returned
		// unchanged, and the match is case-sensitive, so "m" stays "m".
		if(StringUtils.isEmpty(this.rodzaj)) {
			return "";
		}
		
		if(this.rodzaj.compareTo("M") == 0) {
			return "PAP";
		}
		
		if(this.rodzaj.compareTo("E") == 0) {
			return "EDI";
		}
		
		return this.rodzaj;
	}

	public void setRodzaj(String rodzaj) {
		this.rodzaj = rodzaj;
	}

	public String getNr_faktury() {
		return this.nr_faktury;
	}

	public void setNr_faktury(String nr_faktury) {
		this.nr_faktury = nr_faktury;
	}

	public Date getData_faktury() {
		return this.data_faktury;
	}

	public void setData_faktury(Date data_faktury) {
		this.data_faktury = data_faktury;
	}

	public double getSuma_brutto() {
		// Returns the result of Functions.RoundValue with 2, not the raw field. equal compares
		// these returned values with !=.
		return Functions.RoundValue(this.suma_brutto, 2);
	}

	public void setSuma_brutto(double suma_brutto) {
		this.suma_brutto = suma_brutto;
	}

	public double getSuma_netto() {
		return Functions.RoundValue(this.suma_netto, 2);
	}

	public void setSuma_netto(double suma_netto) {
		this.suma_netto = suma_netto;
	}

	public Date getData_zdz() {
		return this.data_zdz;
	}
	
	public void setData_zdz(Date data_zdz) {
		this.data_zdz = data_zdz;
	}

	public Date getTermin_platnosci()
	{
		return this.termin_platnosci;
	}

	public void setTermin_platnosci(Date termin_platnosci)
	{
		this.termin_platnosci = termin_platnosci;
	}

	/**
	 * Returns false at the first differing field among protokol, typ, rodzaj, nr_faktury,
	 * data_faktury, the two sums and data_zdz. The id, id_faktury, termin_platnosci and the owning
	 * dossier play no part. fvat_to_compare must not be null.
	 */
	public boolean equal(DossierFvat fvat_to_compare) {
		if(this.protokol != fvat_to_compare.getProtokol()) return false;
		
		if(this.getTyp() != fvat_to_compare.getTyp()) return false;
		
		// Text and date fields follow one rule: an empty value in fvat_to_compare matches anything
		// here, while an empty value here only matches an empty one there. For example, nr_faktury
		// "FV/1" here against "" there passes, but "" against "FV/1" fails. Non-empty strings are
		// compared ignoring case.
		if((StringUtils.isEmpty(this.getRodzaj()) && !StringUtils.isEmpty(fvat_to_compare.getRodzaj()))
			||	(!StringUtils.isEmpty(fvat_to_compare.getRodzaj()) && 
				(this.getRodzaj().compareToIgnoreCase(fvat_to_compare.getRodzaj()) != 0))){
			return false;
		}
		
		if((StringUtils.isEmpty(this.getNr_faktury()) && !StringUtils.isEmpty(fvat_to_compare.getNr_faktury()))
			||	(!StringUtils.isEmpty(fvat_to_compare.getNr_faktury()) && 
				(this.getNr_faktury().compareToIgnoreCase(fvat_to_compare.getNr_faktury()) != 0))){
			return false;
		}
		
		// The first clause short-circuits when this date is null, so compareTo is reached only
		// with both dates present.
		if((this.data_faktury == null && fvat_to_compare.getData_faktury() != null)
				||	(fvat_to_compare.getData_faktury() != null && 
					(this.data_faktury.compareTo(fvat_to_compare.getData_faktury()) != 0))){
				return false;
			}
		
		if(this.getSuma_brutto() != fvat_to_compare.getSuma_brutto()) return false;
		
		if(this.getSuma_netto() != fvat_to_compare.getSuma_netto()) return false;
		
		if((this.data_zdz == null && fvat_to_compare.getData_zdz() != null)
			||	(fvat_to_compare.getData_zdz() != null && 
				(this.data_zdz.compareTo(fvat_to_compare.getData_zdz()) != 0))){
			return false;
		}

		return true;	
	}

}
