/*
 * JPA entity for table pm_sap_zikz_vendors, keyed by a sequence-generated id, with Lombok
 * generating its getters and setters. It stores a lifnr/bukr pair plus two non-null name columns.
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

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.NaturalId;

@Entity
@Table(name = "pm_sap_zikz_vendors", uniqueConstraints = {@UniqueConstraint(columnNames = {"id"})})
@SequenceGenerator(name="pm_sap_zikz_vendors_seq", sequenceName="pm_sap_zikz_vendors_seq") 
@Getter @Setter
public class DBSAP_ZIKZVendors {
	// The field is named od but maps to column id, so Lombok's accessors are getOd and setOd.
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="pm_sap_zikz_vendors_seq")
	@Column(name="id", unique = true, nullable = false)
	private Long od;
	
	// Marked unique on its own as well, so the same lifnr cannot repeat even under a different
	// bukr.
	@NaturalId
	@Column(name="lifnr", unique = true, nullable = false)
	private String lifnr;
	
	// Hibernate natural-id lookups key on lifnr and bukr together.
	@NaturalId
	@Column(name="bukr", unique = false, nullable = false)
	private String bukr;
	
	@Column(name="name1", unique = false, nullable = false)
	private String name1;
	
	@Column(name="name2", unique = false, nullable = false)
	private String name2;

}
