/*
 * Maps table pm_sap_orders to a JPA entity with a sequence-generated id and aufnr as its natural
 * key. Every column is declared non-null, so all five strings must be set before a flush. Lombok
 * @Data generates accessors and equals and hashCode that include id, which stays null until the
 * row is persisted.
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

import org.hibernate.annotations.NaturalId;

import lombok.Data;

@Data
@Entity
@Table(name = "pm_sap_orders", uniqueConstraints = { @UniqueConstraint(columnNames = { "id" }),
		@UniqueConstraint(columnNames = { "aufnr" }) })
@SequenceGenerator(name = "pm_sap_orders_seq", sequenceName = "pm_sap_orders_seq")
public class DBSAP_Orders {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_sap_orders_seq")
	@Column(name = "id", unique = true, nullable = false)
	private Long id;

	// Uniqueness of aufnr comes from the table-level constraint, not from this column flag.
	@NaturalId
	@Column(name = "aufnr", unique = false, nullable = false)
	private String aufnr;

	@Column(name = "auart", unique = false, nullable = false)
	private String auart;

	@Column(name = "ktext", unique = false, nullable = false)
	private String ktext;

	@Column(name = "kostv", unique = false, nullable = false)
	private String kostv;

	@Column(name = "active", unique = false, nullable = false)
	private String active;	
}
