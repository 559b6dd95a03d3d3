/*
 * Composite key of one dossier list row: store number, dossier number and date together pick out
 * the row. The same triple serves as the entity's id class, as the argument of DAO lookups and as
 * the input of the single-dossier web service call.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierlist;

import java.io.Serializable;
import java.util.Date;

public class DossierKey implements Serializable{

	private static final long serialVersionUID = 5074176613668346691L;

	private int store_no;
	
	private long nr_dossier;
	
	private Date ipao_date;
	
	public String keyToString(){
		return "stor_no: " + this.store_no + " nr_dossier: "+this.nr_dossier + " ipao_date: "+this.ipao_date;
	}

	/*Getters and Setters*/
	public int getStore_no() {
		return store_no;
	}

	public void setStore_no(int store_no) {
		this.store_no = store_no;
	}

	public long getNr_dossier() {
		return nr_dossier;
	}

	public void setNr_dossier(long nr_dossier) {
		this.nr_dossier = nr_dossier;
	}

	public Date getIpao_date() {
		return ipao_date;
	}

	public void setIpao_date(Date ipao_date) {
		this.ipao_date = ipao_date;
	}

	public DossierKey(int store_no, long nr_dossier, Date ipao_date) {
		this.store_no = store_no;
		this.nr_dossier = nr_dossier;
		this.ipao_date = ipao_date;
	}

	/**
	 * The no-argument form leaves both numbers at zero and the date null until the setters run.
	 */
	public DossierKey() {
	}	
}
