/*
 * Maps one row of table pm_sap_cost_center to a JPA entity whose id comes from sequence
 * pm_sap_cost_center_seq. Lombok @Data supplies accessors, equals, hashCode and toString over all
 * three fields.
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
 * DBSAP_CostCenter is a class representing cost centers
 */
@Data
@Entity
@Table(name = "pm_sap_cost_center", uniqueConstraints = { @UniqueConstraint(columnNames = { "id" }) })
@SequenceGenerator(name = "pm_sap_cost_center_seq", sequenceName = "pm_sap_cost_center_seq")
public class DBSAP_CostCenter {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_sap_cost_center_seq")
	@Column(name = "id", unique = true, nullable = false)
	private Long id;

	// Unique and non-null at column level, so no two rows can share one mpkKod.
	@Column(name = "mpk_kod", unique = true, nullable = false)
	private String mpkKod;

	@Column(name = "mpk_opis", unique = false, nullable = false)
	private String mpkOpis;
	
}
