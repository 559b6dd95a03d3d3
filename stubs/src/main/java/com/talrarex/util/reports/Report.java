// Stands in for the workflow server's report: a stored report's columns (process variables) and the filter values it runs with.
package com.talrarex.util.reports;

import com.talrarex.database.DBManagement;
import com.talrarex.database.ReportVariableTable;
import com.talrarex.database.ReportsTable;
import com.talrarex.struts.form.FilterVariableForm;

import java.util.List;

public class Report {

	private final Long id;
	private final String name;
	private final List<ReportVariableTable> variables;
	private FilterVariableForm[] filters;

	public Report(ReportsTable report, List<ReportVariableTable> variables) {
		this.id = report.getId();
		this.name = report.getReportName();
		this.variables = variables;
	}

	/** The stored report of the id with its columns, or null when there is none. */
	public static Report load(String reportId) {
		DBManagement dbm = new DBManagement();
		ReportsTable report = dbm.getReport(reportId);
		return report == null ? null : new Report(report, dbm.GetAllVariableInReport(reportId));
	}

	public Long id() {
		return id;
	}

	public String name() {
		return name;
	}

	/** The report's columns, in their order. */
	public List<ReportVariableTable> variables() {
		return variables;
	}

	/**
	 * Without filters, the report's filters as they are (one for each column, with the value it
	 * runs with); with filters, those become the values the report runs with.
	 */
	public FilterVariableForm[] filterVariables(FilterVariableForm[] filter) {
		if (filter != null) {
			filters = filter;
			return filter;
		}
		FilterVariableForm[] current = new FilterVariableForm[variables.size()];
		for (int i = 0; i < current.length; i++) {
			current[i] = new FilterVariableForm();
			current[i].setName(variables.get(i).getName());
			current[i].setViewname(variables.get(i).getViewname());
			current[i].setValue(valueOf(variables.get(i).getName()));
		}
		return current;
	}

	/** The filter value the report runs with for the column, or null. */
	public String valueOf(String column) {
		if (filters != null) {
			for (FilterVariableForm filter : filters) {
				if (column.equals(filter.getName())) {
					return filter.getValue();
				}
			}
		}
		return null;
	}

	public boolean showFormOnResult() {
		return true;
	}

	public boolean canFilterResult() {
		return !variables.isEmpty();
	}
}
