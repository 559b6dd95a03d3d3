/*
 * A JPA entity mapped to table pm_ckd_dossier_rec: one record belonging to a Dossier, holding
 * order and receipt data, valorisation date, four monetary or quantity amounts and a receipt mode.
 * Setters store raw values. The getters for the four doubles pass them through
 * Functions.RoundValue(..., 2), and getTryb_odbioru maps one-letter codes to words. equal compares
 * two records field by field through these getters, so both the rounding and the code mapping
 * shape its result. It skips id, dossier, id_zamowienia and nr_zamowienia.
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

@Entity
@Table(name = "pm_ckd_dossier_rec")
@SequenceGenerator(name = "dossier_rec_seq", sequenceName = "dossier_rec_seq")
public class DossierRec {

	/**
	 * Filled from the database sequence dossier_rec_seq on persist. Until then the primitive long
	 * holds 0, not null.
	 */
	@Id 
	@Column(name = "id", unique = true, nullable = false)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "dossier_rec_seq" )
	private long id;
	
	/**
	 * Loaded lazily, and the join column is non-nullable, so a dossier must be set before the
	 * record is flushed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "dossier", nullable = false)
	private Dossier dossier;
	
	@Column(name = "id_zamowienia")
	private long id_zamowienia;
	
	@Column(name = "nr_zamowienia")
	private long nr_zamowienia;
	
	@Column(name = "data_zamowienia")
	private Date data_zamowienia;
	
	@Column(name = "odbior")
	private long odbior;
	
	@Column(name = "data_odbioru")
	private Date data_odbioru;
	
	@Column(name = "data_waloryzacji")
	private Date data_waloryzacji;
	
	/**
	 * Kept at full precision in the column. Only the getter applies RoundValue, so re-saving a
	 * loaded record does not truncate the stored value.
	 */
	@Column(name = "kwota_zwalo")
	private double kwota_zwalo;
	
	@Column(name = "kwota_boni")
	private double kwota_boni;
	
	@Column(name = "kwota_franco")
	private double kwota_franco;
	
	@Column(name = "wielkosc_franco")
	private double wielkosc_franco;
	
	@Column(name = "jednostka_franco")
	private String jednostka_franco;
	
	@Column(name = "tryb_odbioru")
	private String tryb_odbioru;
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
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
	 * @return the id_zamowienia
	 */
	public long getId_zamowienia() {
		return id_zamowienia;
	}

	/**
	 * @param id_zamowienia the id_zamowienia to set
	 */
	public void setId_zamowienia(long id_zamowienia) {
		this.id_zamowienia = id_zamowienia;
	}

	/**
	 * @return the nr_zamowienia
	 */
	public long getNr_zamowienia() {
		return nr_zamowienia;
	}

	/**
	 * @param nr_zamowienia the nr_zamowienia to set
	 */
	public void setNr_zamowienia(long nr_zamowienia) {
		this.nr_zamowienia = nr_zamowienia;
	}

	/**
	 * @return the data_zamowienia
	 */
	public Date getData_zamowienia() {
		return data_zamowienia;
	}

	/**
	 * @param data_zamowienia the data_zamowienia to set
	 */
	public void setData_zamowienia(Date data_zamowienia) {
		this.data_zamowienia = data_zamowienia;
	}

	/**
	 * @return the odbior
	 */
	public long getOdbior() {
		return odbior;
	}

	/**
	 * @param odbior the odbior to set
	 */
	public void setOdbior(long odbior) {
		this.odbior = odbior;
	}

	/**
	 * @return the data_odbioru
	 */
	public Date getData_odbioru() {
		return data_odbioru;
	}

	/**
	 * @param data_odbioru the data_odbioru to set
	 */
	public void setData_odbioru(Date data_odbioru) {
		this.data_odbioru = data_odbioru;
	}

	/**
	 * @return the data_waloryzacji
	 */
	public Date getData_waloryzacji() {
		return data_waloryzacji;
	}

	/**
	 * @param data_waloryzacji the data_waloryzacji to set
	 */
	public void setData_waloryzacji(Date data_waloryzacji) {
		this.data_waloryzacji = data_waloryzacji;
	}

	/**
	 * @return the kwota_zwalo
	 */
	public double getKwota_zwalo() {
		// Rounding happens on each read and the field is left untouched. equal relies on this
		// getter rather than the raw field.
		return Functions.RoundValue(kwota_zwalo, 2);
	}

	/**
	 * @param kwota_zwalo the kwota_zwalo to set
	 */
	public void setKwota_zwalo(double kwota_zwalo) {
		this.kwota_zwalo = kwota_zwalo;
	}

	/**
	 * @return the kwota_boni
	 */
	public double getKwota_boni() {
		return Functions.RoundValue(kwota_boni, 2);
	}

	/**
	 * @param kwota_boni the kwota_boni to set
	 */
	public void setKwota_boni(double kwota_boni) {
		this.kwota_boni = kwota_boni;
	}

	/**
	 * @return the kwota_franco
	 */
	public double getKwota_franco() {
		return Functions.RoundValue(kwota_franco, 2);
	}

	/**
	 * @param kwota_franco the kwota_franco to set
	 */
	public void setKwota_franco(double kwota_franco) {
		this.kwota_franco = kwota_franco;
	}

	/**
	 * @return the wielkosc_franco
	 */
	public double getWielkosc_franco() {
		return Functions.RoundValue(wielkosc_franco, 2);
	}

	/**
	 * @param wielkosc_franco the wielkosc_franco to set
	 */
	public void setWielkosc_franco(double wielkosc_franco) {
		this.wielkosc_franco = wielkosc_franco;
	}

	/**
	 * @return the jednostka_franco
	 */
	public String getJednostka_franco() {
		return jednostka_franco;
	}

	/**
	 * @param jednostka_franco the jednostka_franco to set
	 */
	public void setJednostka_franco(String jednostka_franco) {
		this.jednostka_franco = jednostka_franco;
	}

	/**
	 * @return the tryb_odbioru
	 */
	public String getTryb_odbioru() {
		// A null or "" code yields "", so callers and equal never see null here.
		if (StringUtils.isEmpty(tryb_odbioru)) return "";
		
		// Matching ignores case, so stored "c" or "C" both read as "liczenie" and "s" or "S" as
		// "sondaż". Any other stored text is returned unchanged.
		if (tryb_odbioru.compareToIgnoreCase("c") == 0) return "liczenie";
		if (tryb_odbioru.compareToIgnoreCase("s") == 0) return "sondaż";
		return tryb_odbioru;
	}

	/**
	 * @param tryb_odbioru the tryb_odbioru to set
	 */
	public void setTryb_odbioru(String tryb_odbioru) {
		this.tryb_odbioru = tryb_odbioru;
	}

	/**
	 * A plain method, not an equals override, so hash-based collections ignore it. rec_to_compare
	 * must be non-null because every check dereferences it. The method returns false at the first
	 * field that differs and true only when all compared fields pass.
	 */
	public boolean equal( DossierRec rec_to_compare ) {
		// Dates are compared with compareTo, so two Date objects holding the same instant match
		// even when they are distinct instances.
		if ( ( data_zamowienia == null && rec_to_compare.getData_zamowienia() != null )
				|| ( rec_to_compare.getData_zamowienia() != null && rec_to_compare.getData_zamowienia().compareTo(this.data_zamowienia) != 0) ) {
			return false;
		}
		
		// odbior is compared exactly as a long.
		if ( this.odbior != rec_to_compare.getOdbior()) {
			return false;
		}
		
		if ( ( data_odbioru == null && rec_to_compare.getData_odbioru() != null )
				|| ( rec_to_compare.getData_odbioru() != null && data_odbioru.compareTo(rec_to_compare.getData_odbioru()) != 0) ) {
			return false;
		}

		if ( ( data_waloryzacji == null && rec_to_compare.getData_waloryzacji() != null )
				|| ( rec_to_compare.getData_waloryzacji() != null && data_waloryzacji.compareTo(rec_to_compare.getData_waloryzacji()) != 0) ) {
			return false;
		}
		
		// The comparison uses the getter values, so a difference that Functions.RoundValue(..., 2)
		// removes does not make the records unequal. The same holds for the next three amounts.
		if ( this.getKwota_zwalo() != rec_to_compare.getKwota_zwalo()) {
			return false;
		}
		
		if ( this.getKwota_boni() != rec_to_compare.getKwota_boni()) {
			return false;
		}
		
		if ( this.getKwota_franco() != rec_to_compare.getKwota_franco()) {
			return false;
		}
		
		if ( this.getWielkosc_franco() != rec_to_compare.getWielkosc_franco()) {
			return false;
		}
		
		// isEmpty treats null and "" alike, so a null unit matches an empty one. Non-empty units
		// match ignoring case, for example "KG" and "kg".
		if ( StringUtils.isEmpty(jednostka_franco) && !StringUtils.isEmpty(rec_to_compare.getJednostka_franco())
				|| !StringUtils.isEmpty(rec_to_compare.getJednostka_franco()) && jednostka_franco.compareToIgnoreCase(rec_to_compare.getJednostka_franco()) != 0 ) {
			return false;
		}
		
		// The comparison uses the mapped values from getTryb_odbioru, so a stored "c" and a stored
		// "liczenie" compare equal, as do "S" and "s".
		if ( StringUtils.isEmpty(this.getTryb_odbioru()) && !StringUtils.isEmpty(rec_to_compare.getTryb_odbioru())
				|| !StringUtils.isEmpty(rec_to_compare.getTryb_odbioru()) && this.getTryb_odbioru().compareToIgnoreCase(rec_to_compare.getTryb_odbioru()) != 0 ) {
			return false;
		}
		
		return true;
	}
}
