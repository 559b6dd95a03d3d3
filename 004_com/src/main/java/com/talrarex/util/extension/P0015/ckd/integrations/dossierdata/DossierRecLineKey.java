package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata;

import java.io.Serializable;

public class DossierRecLineKey implements Serializable {

	/**
	 * Kept fixed so that serialized keys stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -8052220718321928806L;
	
	private Dossier dossier;
	private DossierRec rec;
	private int nr_linii;
	
	public DossierRecLineKey() {
	}
	
	public DossierRecLineKey( Dossier dossier, DossierRec rec, int nr_linii )  {
		this.dossier = dossier;
		this.rec = rec;
		this.nr_linii = nr_linii;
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
	 * @return the rec
	 */
	public DossierRec getRec() {
		return rec;
	}
	
	/**
	 * @param rec the rec to set
	 */
	public void setRec(DossierRec rec) {
		this.rec = rec;
	}

	/**
	 * @return the nr_linii
	 */
	public int getNr_linii() {
		return nr_linii;
	}

	/**
	 * @param nr_linii the nr_linii to set
	 */
	public void setNr_linii(int nr_linii) {
		this.nr_linii = nr_linii;
	}
	
	
}
