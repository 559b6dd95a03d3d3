package com.valdador.plugin.biofarm.db.tables;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.sql.Date;

import lombok.Data;

import org.hibernate.annotations.NaturalId;

/**
 * The day a SAP function was last synchronised, one row per function name (the natural id).
 */
@Data
@Entity
@Table(name = "pm_sap_synch_date")
@SequenceGenerator(name = "pm_sap_synch_date_seq", sequenceName = "pm_sap_synch_date_seq")
public class SAP_SynchDate {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_sap_synch_date_seq")
	@Column(name = "id", unique = true, nullable = false)
	private Long id;

	@NaturalId
	@Column(name = "bapi_name", unique = true, nullable = false)
	private String bapiName;

	@Column(name = "synch_date", nullable = false)
	private Date date;
}
