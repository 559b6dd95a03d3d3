/*
 * JPA entity over jasfbg_waluty holding a currency symbol and its full name. The database
 * generates the id on insert.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A currency imported from the external system: its symbol (property waluta) and full name (pelna_nazwa).
 */
@Entity
@Table(name = "jasfbg_waluty")
public class Currency {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Both column names are given explicitly and match the fields, so renaming a field leaves the
	 * column unchanged.
	 */
	@Column(name = "waluta")
	private String waluta;
	@Column(name = "pelna_nazwa")
	private String pelna_nazwa;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The accessor names differ from the field names, and with field access, queries on the entity
	 * must use waluta and pelna_nazwa.
	 */
	public String getCurrency() {
		return waluta;
	}

	public void setCurrency(String currency) {
		this.waluta = currency;
	}

	public String getFullName() {
		return pelna_nazwa;
	}

	public void setFullName(String fullName) {
		this.pelna_nazwa = fullName;
	}

	@Override
	public String toString() {
		// Nulls print as the word null; for example, a symbol X with no full name gives "X
		// (null)".
		return waluta + " (" + pelna_nazwa + ")";
	}

}
