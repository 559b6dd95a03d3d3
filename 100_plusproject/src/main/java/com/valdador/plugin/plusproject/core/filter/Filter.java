/*
 * Mutable entity kept in its own table with its own id sequence; the name is given at construction
 * and every other column through setters. The two text columns are declared 8000 characters long,
 * so form content or filter JSON beyond that does not fit the column.
 */
package com.valdador.plugin.plusproject.core.filter;

import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.pwfl.administration.user.User;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A saved search of projects or tasks: the form content as the user filled it and the SQL filters
 * (JSON) built from it. Standard filters are offered to every user, the others to their owner.
 */
@Entity
@Table(name = "pm_mpp_filter")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_filter_seq")
public class Filter extends Base {

	private String name;

	/**
	 * Content and sqlFilters are independent columns: setting the form content does not rebuild
	 * the filters, so a caller that changes one has to set the other too.
	 */
	@Column(length = 8000)
	private String content;

	@Column(length = 8000)
	private String sqlFilters;

	private boolean standard;

	private boolean quickFilter;

	/**
	 * Defaults to true, so a filter built with the name-only constructor counts as a project
	 * filter until setProject(false) is called.
	 */
	private boolean project = true;

	/**
	 * No delete clause is declared on the owner link.
	 */
	@ManyToOne
	@JoinColumn(name = "owner")
	private User owner;

	/**
	 * Left for the persistence provider; code creates filters with a name.
	 */
	protected Filter() {
	}

	public Filter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSqlFilters() {
		return sqlFilters;
	}

	public void setSqlFilters(String sqlFilters) {
		this.sqlFilters = sqlFilters;
	}

	public boolean isStandard() {
		return standard;
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	public boolean isQuickFilter() {
		return quickFilter;
	}

	public void setQuickFilter(boolean quickFilter) {
		this.quickFilter = quickFilter;
	}

	public boolean isProject() {
		return project;
	}

	public void setProject(boolean project) {
		this.project = project;
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

}
