/*
 * JPA entity for pm_cast_mpk that holds five not-null text columns: mpk, opis, value,
 * translatedValue and ckd. It inherits id and nr from BasicTable. Ids are drawn one at a time from
 * PM_ID_SEQ_MPK, through the generator name PM_ID_SEQ that BasicTable's id refers to.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table ( name="pm_cast_mpk")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_MPK", allocationSize = 1)
public class MPK extends BasicTable
{
	@Column (name = "mpk", nullable = false)
	private String mpk;

	@Column (name = "opis", nullable = false)
	private String opis;
	
	@Column (name = "value", nullable = false)
	private String value;
	
	@Column (name = "translatedValue", nullable = false)
	private String translatedValue;
	
	@Column (name = "ckd", nullable = false)
	private String ckd;
	
	// Sets four of the text columns to empty strings; ckd is not assigned here and stays null.
	public MPK()
	{
		this.mpk = "";
		this.opis ="";
		this.value = "";
		this.translatedValue ="";
	}
	
	// Arguments map one-to-one, in order, onto the five columns after nr.
	public MPK(int nr, String mpk, String opis, String value, String translatedValue, String ckd)
	{
		super(nr);
		this.mpk = mpk;
		this.opis = opis;
		this.value =value;
		this.translatedValue =translatedValue;
		this.ckd = ckd;
	}	
	
	// Same as the previous constructor, but line is boxed to Long and set as the entity id, so no
	// sequence value is drawn for it.
	public MPK(long line, int nr, String mpk, String opis, String value, String translatedValue, String ckd)
	{
		super(line, nr);
		this.mpk = mpk;
		this.opis = opis;
		this.value = value;
		this.translatedValue = translatedValue;
		this.ckd = ckd;
	}
	
	
	public String getMpk() {
		return mpk;
	}
	public void setMpk(String mpk) {
		this.mpk = mpk;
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
