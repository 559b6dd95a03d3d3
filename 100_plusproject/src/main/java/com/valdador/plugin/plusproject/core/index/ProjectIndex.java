package com.valdador.plugin.plusproject.core.index;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.ddl.column.Column;
import com.valdador.ddl.column.ColumnFactory;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.support.Base;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * An index (a named, typed value) that every project of a type carries. Its symbol names the
 * column in the type's index table.
 */
@Entity
@Table(name = "pm_mpp_project_index")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_project_index_seq")
public class ProjectIndex extends Base {

	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "project_type")
	private ProjectType projectType;

	private String name;

	private String symbol;

	@Enumerated(EnumType.STRING)
	private IndexType type;

	private String format;

	public ProjectType getProjectType() {
		return projectType;
	}

	public void setProjectType(ProjectType projectType) {
		this.projectType = projectType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Changes the name only, leaving symbol and type as they are.
	 */
	public void setOnlyName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public IndexType getType() {
		return type;
	}

	public void setType(IndexType type) {
		this.type = type;
	}

	/**
	 * The display name of the index's type.
	 */
	public String getTypeName() {
		return type.getName();
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * The column of this index in the type's index table.
	 */
	public Column buildColumn(ColumnFactory cf) {
		return type.createColumn(cf, this);
	}

}
