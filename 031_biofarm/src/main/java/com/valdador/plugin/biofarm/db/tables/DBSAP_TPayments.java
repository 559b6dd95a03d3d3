/*
 * Maps table pm_sap_t_payments to a JPA entity whose id comes from sequence pm_sap_t_payments_seq.
 * Lombok @Data generates accessors, equals, hashCode and toString over all four fields.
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

@Data
@Entity
@Table(name = "pm_sap_t_payments", uniqueConstraints = { @UniqueConstraint(columnNames = { "id" }) })
@SequenceGenerator(name = "pm_sap_t_payments_seq", sequenceName = "pm_sap_t_payments_seq")
public class DBSAP_TPayments {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_sap_t_payments_seq")
	@Column(name = "id", unique = true, nullable = false)
	private Long id;

	// No uniqueness is declared here, so several rows may carry the same zterm.
	@Column(name = "zterm", unique = false, nullable = false)
	private String zterm;

	// A boxed Long mapped to a non-null column, so it must be set before persisting.
	@Column(name = "ilosc_dni", unique = false, nullable = false)
	private Long ilosc_dni;

	@Column(name = "opis", unique = false, nullable = false)
	private String opis;

}
