/*
 * Maps table pm_sap_vat to a JPA entity with a sequence-generated id. Lombok @Data supplies
 * accessors, equals, hashCode and toString. Only the id is declared unique, so several rows may
 * share one kodStawki.
 */
package com.valdador.plugin.biofarm.db.tables;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import lombok.Data;

/**
 * DBSAP_Vat is a class representing vat rates
 */

@Data
@Entity
@Table(name = "pm_sap_vat", uniqueConstraints = { @UniqueConstraint(columnNames = { "id" }) })
@SequenceGenerator(name = "pm_sap_vat_seq", sequenceName = "pm_sap_vat_seq")
public class DBSAP_Vat {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_sap_vat_seq")
	@Column(name = "id", unique = true, nullable = false)
	private Long id;

	@Column(name = "kod_stawki", unique = false, nullable = false)
	private String kodStawki;

	@Column(name = "opis_stawki", unique = false, nullable = false)
	private String opisStawki;

	// Stored as a Long, so only whole numbers fit in this column. It must be set before
	// persisting.
	@Column(name = "wartosc_stawki", unique = false, nullable = false)
	private Long wartoscStawki;

}
