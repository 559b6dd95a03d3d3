/*
 * JPA entity for pm_cast_kod_jednostki that stores a pair of not-null text columns, wartosc and
 * opis, on top of the id and nr from BasicTable. Ids come from PM_ID_SEQ_JEDNOSTKI through the
 * shared generator name PM_ID_SEQ.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table ( name="pm_cast_kod_jednostki")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_JEDNOSTKI", allocationSize = 1)
public class Jednostki extends BasicTable
{
	@Column (name = "wartosc", nullable = false)
	private String wartosc;

	@Column (name = "opis", nullable = false)
	private String opis;
	
	// Empty strings keep both not-null columns valid when the instance is built by JPA or by
	// default.
	public Jednostki()
	{
		this.wartosc = "";
		this.opis ="";
	}
	
	public Jednostki(int nr, String wartosc, String opis)
	{
		super(nr);
		this.wartosc = wartosc;
		this.opis = opis;
	}
	
	// id is boxed and stored as the entity id in BasicTable, not taken from the sequence.
	public Jednostki(long id, int nr, String wartosc, String opis)
	{
		super(id, nr);
		this.wartosc = wartosc;
		this.opis = opis;
	}
	
	public String getWartosc() {
		return wartosc;
	}
	public void setWartosc(String wartosc) {
		this.wartosc = wartosc;
	}
	public String getOpis() {
		return opis;
	}
	public void setOpis(String opis) {
		this.opis = opis;
	}
}
