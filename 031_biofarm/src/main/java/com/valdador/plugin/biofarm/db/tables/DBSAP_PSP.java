/*
 * Maps table pm_sap_psp to a JPA entity whose id comes from sequence pm_sap_psp_seq, with pspnr as
 * its natural key. Every mapped column is non-null, so each string field must be filled before the
 * entity is flushed. Lombok @Data generates the accessors and equals, hashCode and toString over
 * all fields.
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
@Table(name = "pm_sap_psp", uniqueConstraints = { @UniqueConstraint(columnNames = { "id" }),
		@UniqueConstraint(columnNames = { "pspnr" }) })
@SequenceGenerator(name = "pm_sap_psp_seq", sequenceName = "pm_sap_psp_seq")
public class DBSAP_PSP {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_sap_psp_seq")
	@Column(name = "id", unique = true, nullable = false)
	private Long id;

	// Unique both on the column and through the table-level constraint.
	@NaturalId
	@Column(name = "pspnr", unique = true, nullable = false)
	private String pspnr;

	@Column(name = "post1", unique = false, nullable = false)
	private String post1;

	@Column(name = "fkstl", unique = false, nullable = false)
	private String fkstl;

	@Column(name = "active", unique = false, nullable = false)
	private String active;
	
	@Column(name = "pspid", unique = false, nullable = false)
	private String pspid;
	
}
