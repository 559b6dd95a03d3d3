/*
 * Holds the three parts of a DossierFvatLine primary key for @IdClass. Its field names and types
 * mirror that entity's @Id fields, and it is Serializable as JPA requires of id classes.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata;

import java.io.Serializable;

public class DossierFvatLineKey implements Serializable{

	private static final long serialVersionUID = 3864441306431067487L;
	
	private Dossier dossier;
	private DossierFvat fvat;
	private int nr_linii;
	
	public DossierFvatLineKey () {
		
	}
	
	public DossierFvatLineKey (Dossier doss, DossierFvat fvat, int nr_linii) {
		this.dossier = doss;
		this.fvat = fvat;
		this.nr_linii = nr_linii;
	}

	public Dossier getDossier() {
		return this.dossier;
	}
	
	public void setDossier( Dossier dossier) {
		this.dossier = dossier;
	}
	
	public DossierFvat getFvat() {
		return this.fvat;
	}
	
	public void setFvat( DossierFvat fvat) {
		this.fvat = fvat;
	}
	
	public int getNr_linii() {
		return this.nr_linii;
	}
	
	public void setNr_linii( int nr_linii) {
		this.nr_linii = nr_linii;
	}
}
