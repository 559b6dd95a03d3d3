/*
 * JPA entity for pm_cast_kod_projektu that pairs a project code with a description, both not-null,
 * on top of the inherited id and nr. Its generator declaration ties the shared name PM_ID_SEQ to
 * PM_ID_SEQ_KOD_PROJEKTU with an allocation size of 1.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table ( name="pm_cast_kod_projektu")
@SequenceGenerator(name = "PM_ID_SEQ", sequenceName = "PM_ID_SEQ_KOD_PROJEKTU", allocationSize = 1)
public class KodProjektu extends BasicTable
{
	@Column (name = "kodProjektu", nullable = false)
	private String kodProjektu;

	@Column (name = "opis", nullable = false)
	private String opis;

	// Both columns start as empty strings so a default instance passes the not-null constraints.
	public KodProjektu()
	{
		this.kodProjektu = "";
		this.opis = "";
	}
	
	public KodProjektu(int nr, String kodProjektu, String opis)
	{
		super(nr);
		this.kodProjektu = kodProjektu;
		this.opis = opis;
	}
	
	// The argument named line becomes the entity id through BasicTable's (Long, int) constructor.
	public KodProjektu(long line, int nr, String kodProjektu, String opis)
	{
		super(line, nr);
		this.kodProjektu = kodProjektu;
		this.opis = opis;
	}
	
	public String getKodProjektu() {
		return kodProjektu;
	}
	public void setKodProjektu(String kodProjektu) {
		this.kodProjektu = kodProjektu;
	}
	public String getOpis() {
		return opis;
	}
	public void setOpis(String opis) {
		this.opis = opis;
	}	
}
