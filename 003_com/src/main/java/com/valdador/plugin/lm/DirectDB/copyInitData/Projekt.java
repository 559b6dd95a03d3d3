/*
 * JPA entity for pm_cast_projekt that holds five not-null text columns: projekt, opis, value,
 * translatedValue and description. It inherits id and nr from BasicTable and draws ids from
 * PM_ID_SEQ_PROJEKT through the shared generator name PM_ID_SEQ. It also declares its own
 * transient nr, which is a different field from the persisted one.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

@Entity
@Table ( name="pm_cast_projekt")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_PROJEKT", allocationSize = 1)
public class Projekt extends BasicTable
{
	// Hides BasicTable's nr inside this class. It is not persisted, and getNr and setNr still read
	// and write the inherited field.
	@Transient
	private int nr;

	@Column (name = "projekt", nullable = false)
	private String projekt;

	@Column (name = "opis", nullable = false)
	private String opis;
	
	@Column (name = "value", nullable = false)
	private String value;
	
	@Column (name = "translatedValue", nullable = false)
	private String translatedValue;
	
	@Column (name = "description", nullable = false)
	private String description;

	public Projekt()
	{
		// Assigns this class's transient nr, not the persisted nr; the persisted one is 0 from
		// BasicTable's no-argument constructor.
		this.nr = 0;
		this.projekt = "";
		this.opis ="";
		this.value = "";
		this.translatedValue = "";
		this.description = "";
	}
	
	// nr goes to BasicTable, so the persisted nr is set and this class's transient nr is left at
	// 0.
	public Projekt(int nr, String projekt, String opis, String value, String translatedValue, String description)
	{
		super(nr);
		this.projekt =  projekt;
		this.opis = opis;
		this.value =value;
		this.translatedValue =translatedValue;
		this.description = description;
	}	
	
	// line becomes the entity id through BasicTable, bypassing the sequence; the other arguments
	// map in order onto the columns.
	public Projekt(long line, int nr, String projekt, String opis, String value, String translatedValue, String description)
	{
		super(line, nr);
		this.projekt = projekt;
		this.opis = opis;
		this.value = value;
		this.translatedValue = translatedValue;
		this.description = description;
	}
	
	
	public String getProjekt() {
		return projekt;
	}
	public void setProjekt(String projekt) {
		this.projekt = projekt;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
