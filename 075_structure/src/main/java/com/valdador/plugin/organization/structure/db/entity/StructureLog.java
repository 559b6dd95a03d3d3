/*
 * JPA entity for one log row: a timestamp, status and data-type text, and an info text. Status and
 * type are plain strings, so any text fits.
 */
package com.valdador.plugin.organization.structure.db.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = StructureLog.TABLE_NAME)
@SequenceGenerator(name = StructureLog.SEQ_NAME, sequenceName = StructureLog.SEQ_NAME)
public class StructureLog {
	
	public final static String TABLE_NAME = "plus_osm_structure_log";
	public final static String SEQ_NAME = "plus_osm_structure_log_seq";
	/**
	 * Length of the Info column when the schema is generated from this mapping.
	 */
	public final static int COLUMN_ARR_LENGTH = 4000;
	
	
	/**
	 * Null until persisted; AUTO with this named generator draws values from the
	 * plus_osm_structure_log_seq sequence.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = SEQ_NAME)
	@Getter @Setter
	private Long id;
	
	@Column(name = "Time")
	@Getter @Setter
	private java.sql.Timestamp timestamp;
	
	@Column(name = "Status")
	@Getter @Setter
	private String status;
	
	@Column(name = "DataType")
	@Getter @Setter
	private String dataType;
	
	@Column(name = "Info", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String info;
	
	
	/**
	 * Lombok generates builder() from these parameters; fields left unset stay null, so omitting
	 * id lets the sequence assign it.
	 */
	@Builder
	public StructureLog(Long id, Timestamp timestamp, String status, String dataType, String info) {
		super();
		this.id = id;
		this.timestamp = timestamp;
		this.status = status;
		this.dataType = dataType;
		this.info = info;
	}
	
	/**
	 * No-argument constructor that JPA needs to create instances when loading rows.
	 */
	public StructureLog() {
		
	}
		
}
