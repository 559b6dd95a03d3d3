/*
 * JPA entity for table pm_cast_sklepy, adding five required text columns to the fields of
 * BasicTable. Ids come from database sequence PM_ID_SEQ_SKLEPY, one value per allocation.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table(name = "pm_cast_sklepy")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_SKLEPY", allocationSize = 1)
public class Sklepy extends BasicTable {

	@Column(name = "sklep", nullable = false)
	private String sklep;
	
	@Column(name = "opis", nullable = false)
	private String opis;
	
	@Column(name = "value", nullable = false)
	private String value;
	
	@Column(name = "translatedValue", nullable = false)
	private String translatedValue;
	
	@Column(name = "ckd", nullable = false)
	private String ckd;


	/**
	 * Empties four text fields but leaves ckd null until setCkd is called. A JPA provider also
	 * uses this constructor when it loads rows.
	 */
	public Sklepy() {
		this.sklep = "";
		this.opis = "";
		this.value = "";
		this.translatedValue = "";
	}

	/**
	 * Hands nr to the BasicTable constructor and stores the other arguments as given, nulls
	 * included.
	 */
	public Sklepy(int nr, String sklep, String opis, String value,
			String translatedValue, String ckd) {
		super(nr);
		this.sklep = sklep;
		this.opis = opis;
		this.value = value;
		this.translatedValue = translatedValue;
		this.ckd = ckd;
	}

	/**
	 * Same as the constructor above, except that line is also passed to BasicTable.
	 */
	public Sklepy(long line, int nr, String sklep, String opis, String value,
			String translatedValue, String ckd) {
		super( line, nr);
		this.sklep = sklep;
		this.opis = opis;
		this.value = value;
		this.translatedValue = translatedValue;
		this.ckd = ckd;
	}

	public String getSklep() {
		return sklep;
	}

	public void setSklep(String sklep) {
		this.sklep = sklep;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTranslatedValue() {
		return translatedValue;
	}

	public void setTranslatedValue(String translatedValue) {
		this.translatedValue = translatedValue;
	}

	public String getCkd() {
		return ckd;
	}

	public void setCkd(String ckd) {
		this.ckd = ckd;
	}

	
	
}
