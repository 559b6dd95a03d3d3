/*
 * Persistent row of the dossier list table, keyed by a store number, a dossier number and a date
 * that match DossierKey field for field. Two flags record whether the dossier is open in IPAO and
 * in SOD, and the DAO's per-store queries pick rows by how these flags combine. The close methods
 * only clear a flag on this object; the table changes only once the row goes back through the
 * DAO's update.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierlist;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "pm_ckd_dossier_list")
@IdClass(DossierKey.class)
public class DossierListElement {

	@Id
	@Column(name = "store_no")
	private int store_no;
	
	@Id
	@Column(name = "nr_dossier")
	private long nr_dossier;
	
	@Id
	private Date ipao_date;

	@Column(name = "ipao_open")
	private boolean ipao_open;
	
	@Column(name = "sod_open")
	private boolean sod_open;
	
	@Column(name = "sod_start_date")
	private Date sod_start_date;
	
	@Column(name = "processid")
	private String processid;
	
	@Column(name = "date_of_check")
	private Date date_of_check;
	
	@Column(name = "message")
	private String message;

	public DossierListElement(int store_no, long nr_dossier, Date ipao_date) {
		DossierKey key = new DossierKey(store_no, nr_dossier, ipao_date);
		this.setPrimaryKey(key);
	}
	
	public DossierListElement(DossierKey key) {
		this.setPrimaryKey(key);
	}
	
	/**
	 * JPA needs a no-argument constructor to build instances when it loads rows.
	 */
	public DossierListElement() {
	}
	
	public void closeInIpao(){
		this.ipao_open = false;
	}
	
	public void closeInSod(){
		this.sod_open = false;
	}
	
	public String keyToString(){
		return "stor_no: " + this.store_no + " nr_dossier: "+this.nr_dossier + " ipao_date: "+this.ipao_date;
	}

	/*Getters and Setters*/
	public boolean isIpao_open() {
		return ipao_open;
	}

	public void setIpao_open(boolean ipao_open) {
		this.ipao_open = ipao_open;
	}

	public boolean isSod_open() {
		return sod_open;
	}

	public void setSod_open(boolean sod_open) {
		this.sod_open = sod_open;
	}

	public Date getSod_start_date() {
		return sod_start_date;
	}

	public void setSod_start_date(Date sod_start_date) {
		this.sod_start_date = sod_start_date;
	}

	public String getProcessid() {
		return processid;
	}

	public void setProcessid(String processid) {
		this.processid = processid;
	}
	
	/**
	 * Builds a new key from the current fields on each call, so changing the returned key leaves
	 * this row untouched.
	 */
	public DossierKey getPrimaryKey() {
		return new DossierKey(this.store_no, this.nr_dossier, this.ipao_date);
	}

	/**
	 * A null key fails here with a NullPointerException before any field is set.
	 */
	public void setPrimaryKey(DossierKey primaryKey) {
		this.store_no = primaryKey.getStore_no();
		this.nr_dossier = primaryKey.getNr_dossier();
		this.ipao_date = primaryKey.getIpao_date();
	}

	public Date getDate_of_check() {
		return date_of_check;
	}

	public void setDate_of_check(Date date_of_check) {
		this.date_of_check = date_of_check;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
