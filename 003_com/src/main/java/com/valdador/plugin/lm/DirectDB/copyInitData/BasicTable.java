/*
 * Common base for the copied-data entities. It maps a Long id and a not-null int nr. The id's
 * @GeneratedValue names the generator PM_ID_SEQ, and each subclass declares that name with its own
 * sequence, so each table gets ids from a separate sequence.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import jakarta.persistence.Column;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

@MappedSuperclass
public class BasicTable
{	 
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO , generator="PM_ID_SEQ")
    @Column (name = "id", unique = true, nullable = false)
    private Long id;
    @Column(name = "nr", nullable = false)
    private int nr;
    
    public BasicTable()
    {
    	// 0 is the default row number when none is given.
    	this.nr = 0;
    }
    
    public BasicTable(int nr)
    {
    	this.nr = nr;
    }
    
    /**
     * Presets the id. Constructors in Addresses, Jednostki, KodProjektu, MPK, Projekt and
     * PlanKontWF pass their first long argument here.
     */
    public BasicTable(Long lId, int nr)
    {
    	this.id = lId;
    	this.nr = nr;
    }
    
	public Long getId() {
		return this.id;
	}

	private void setId(Long id) {
		this.id = id;
	}

	public int getNr()
	{
		return nr;
	}

	public void setNr(int nr)
	{
		this.nr = nr;
	}	
}
