/*
 * JPA entity holding one user's template row: login, domain, names, password, email and number in
 * default-length columns, plus groups, positions, roles and organization units as strings of up to
 * 4000 characters whose field names mark them as JSON. Eight spare bufor columns share that
 * length, and three of them are also named as JSON tables. No constructor is declared, so rows are
 * built with the implicit no-argument constructor and filled through the Lombok setters. The id
 * comes from the plus_osm_structure_temp_seq sequence.
 */
package com.valdador.plugin.organization.structure.db.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = StructureTemplateTable.TABLE_NAME)
@SequenceGenerator(name = StructureTemplateTable.SEQ_NAME, sequenceName = StructureTemplateTable.SEQ_NAME)
public class StructureTemplateTable {
	
	public final static String TABLE_NAME = "plus_osm_structure_template";
	public final static String SEQ_NAME = "plus_osm_structure_temp_seq";
	/**
	 * Private, unlike StructureLog's constant of the same value, so other classes cannot read this
	 * length.
	 */
	private final static int COLUMN_ARR_LENGTH = 4000;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = SEQ_NAME)
	@Getter @Setter
	private Long id;
	
	/**
	 * Columns without a length use JPA's default of 255 characters.
	 */
	@Column(name = "userLogin")
	@Getter @Setter
	private String userLogin;
	
	@Column(name = "userDomain")
	@Getter @Setter
	private String userDomain;
	
	@Column(name = "userFirstName")
	@Getter @Setter
	private String userFirstName;
	
	@Column(name = "userLastName")
	@Getter @Setter
	private String userLastName;
	
	@Column(name = "userPassword")
	@Getter @Setter
	private String userPassword;
	
	@Column(name = "userEmail")
	@Getter @Setter
	private String userEmail;
	
	@Column(name = "userNumber")
	@Getter @Setter
	private String userNumber;
	
	/**
	 * Field and column names differ here: JPQL queries use jsonGroupNames while native SQL uses
	 * groupNames, and the same holds for each json field below.
	 */
	@Column(name = "groupNames", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonGroupNames;	
	
	@Column(name = "groupDescriptions", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonGroupDescriptions;
	
	@Column(name = "positionNames", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonPositionNames;
	
	@Column(name = "positionSymbols", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonPositionSymbols;
	
	@Column(name = "higherPositionSymbols", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonHigherPositionSymbols;
	
	@Column(name = "roles", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonRoles;
	
	@Column(name = "organizationUnitNames", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonOrganizationUnitNames;
	
	@Column(name = "organizationUnitSymbols", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonOrganizationUnitSymbols;
	
	@Column(name = "higherOrganizationUnitSymbols", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonHigherOrganizationUnitSymbols;
	
	@Column(name = "higherOrganizationUnitNames", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonHigherOrganizationUnitNames;
	
	/**
	 * The column name is shortened to directoryPosSymbols rather than derived from the field name.
	 */
	@Column(name = "directoryPosSymbols", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonDirectoryPositionSymbols;
	
	@Column(name = "bufor1", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String bufor1;
	
	@Column(name = "bufor2", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String bufor2;
	
	@Column(name = "bufor3", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String bufor3;
	
	@Column(name = "bufor4", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String bufor4;
	
	@Column(name = "bufor5", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String bufor5;
	
	/**
	 * The columns keep the bufor numbering while the fields gain a json prefix and a Tab suffix,
	 * so native SQL must use bufor6 to bufor8.
	 */
	@Column(name = "bufor6", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonBufor6Tab;
	
	@Column(name = "bufor7", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonBufor7Tab;
	
	@Column(name = "bufor8", length = COLUMN_ARR_LENGTH)
	@Getter @Setter
	private String jsonBufor8Tab;


}
