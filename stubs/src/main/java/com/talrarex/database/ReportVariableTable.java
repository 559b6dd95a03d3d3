// Stands in for the workflow server's report variable record: one parameter of a stored report, its label and its type (the sort type column).
package com.talrarex.database;

public class ReportVariableTable {

	private Long id;
	private String name;
	private String viewname;
	private String sortType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getViewname() {
		return viewname;
	}

	public void setViewname(String viewname) {
		this.viewname = viewname;
	}

	/** The parameter's type: string, integer, float, date, list or username. */
	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
