/*
 * Maps one row of table pm_ckd_pw_table as a JPA entity, with a numeric key drawn from sequence
 * ckd_pw_seq and plain fields for document numbers, store, flags, process ids, users and
 * timestamps. ReturnTableDaoImpl saves, updates and deletes these objects. It looks them up by
 * nr_bonu_wyjscia or nr_odbioru together with store_no, or by id_rejestracji alone. Because @Id
 * sits on a field, Hibernate reads and writes the fields directly; the getters and setters serve
 * callers only.
 */
package com.talrarex.util.extension.P0015.ckd_pw.data;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "pm_ckd_pw_table")
@SequenceGenerator(name="ckd_pw_seq", sequenceName = "ckd_pw_seq")
public class ReturnTable {
	
	/**
	 * Hibernate fills this from the sequence when the object is saved; a new object holds 0 until
	 * then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ckd_pw_seq")
	@Column(name = "id")
	private long id;
	
	/**
	 * The HQL in ReturnTableDaoImpl names these fields directly, so renaming id_rejestracji,
	 * store_no, nr_bonu_wyjscia or nr_odbioru breaks those queries.
	 */
	@Column(name = "id_rejestracji")
	private String id_rejestracji;
	
	/**
	 * Primitive int: an unset store reads as 0, and a NULL in the column cannot be loaded into
	 * this field.
	 */
	@Column(name = "store_no")
	private int store_no;
	
	@Column(name = "nr_bonu_wyjscia")
	private String nr_bonu_wyjscia;
	
	@Column(name = "nr_odbioru")
	private String nr_odbioru;
	
	/**
	 * Primitive boolean, so a new object defaults to false; the same NULL rule as for store_no
	 * applies.
	 */
	@Column(name = "sod_open")
	private boolean sod_open;
	
	@Column(name = "status_dossier")
	private String status_dossier;
	
	@Column(name = "owner")
	private String owner;
	
	@Column(name = "updated_by")
	private String updated_by;
	
	@Column(name = "original_processid")
	private String original_processid;
	
	@Column(name = "update_processid")
	private String update_processid;
	
	@Column(name = "attached_to")
	private String attached_to;
	
	/**
	 * Like sod_open, a primitive that starts as false and cannot hold a NULL column value.
	 */
	@Column(name = "faktura_do_anulacji")
	private boolean faktura_do_anulacji;
	
	@Column(name = "korekta_processid")
	private String korekta_processid;
	
	@Column(name = "date_of_record")
	private Date date_of_record;
	
	@Column(name = "date_of_update")
	private Date date_of_update;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getId_rejestracji() {
		return id_rejestracji;
	}

	public void setId_rejestracji(String id_rejestracji) {
		this.id_rejestracji = id_rejestracji;
	}

	public int getStore_no() {
		return store_no;
	}

	public void setStore_no(int store_no) {
		this.store_no = store_no;
	}

	public String getNr_bonu_wyjscia() {
		return nr_bonu_wyjscia;
	}

	public void setNr_bonu_wyjscia(String nr_bonu_wyjscia) {
		this.nr_bonu_wyjscia = nr_bonu_wyjscia;
	}

	public String getNr_odbioru() {
		return nr_odbioru;
	}

	public void setNr_odbioru(String nr_odbioru) {
		this.nr_odbioru = nr_odbioru;
	}

	public boolean isSod_open() {
		return sod_open;
	}

	public void setSod_open(boolean sod_open) {
		this.sod_open = sod_open;
	}

	public String getStatus_dossier() {
		return status_dossier;
	}

	public void setStatus_dossier(String status_dossier) {
		this.status_dossier = status_dossier;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUpdated_by() {
		return updated_by;
	}

	public void setUpdated_by(String updated_by) {
		this.updated_by = updated_by;
	}

	public String getOriginal_processid() {
		return original_processid;
	}

	public void setOriginal_processid(String original_processid) {
		this.original_processid = original_processid;
	}

	public String getUpdate_processid() {
		return update_processid;
	}

	public void setUpdate_processid(String update_processid) {
		this.update_processid = update_processid;
	}

	public boolean isFaktura_do_anulacji() {
		return faktura_do_anulacji;
	}

	public void setFaktura_do_anulacji(boolean faktura_do_anulacji) {
		this.faktura_do_anulacji = faktura_do_anulacji;
	}

	public String getKorekta_processid() {
		return korekta_processid;
	}

	public void setKorekta_processid(String korekta_processid) {
		this.korekta_processid = korekta_processid;
	}

	public Date getDate_of_record() {
		return date_of_record;
	}

	public void setDate_of_record(Date date_of_record) {
		this.date_of_record = date_of_record;
	}

	public Date getDate_of_update() {
		return date_of_update;
	}

	public void setDate_of_update(Date date_of_update) {
		this.date_of_update = date_of_update;
	}

	public String getAttached_to() {
		return attached_to;
	}

	public void setAttached_to(String attached_to) {
		this.attached_to = attached_to;
	}
	
	
}
