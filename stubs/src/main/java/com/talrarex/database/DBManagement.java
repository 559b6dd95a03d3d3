// Stands in for the workflow server's DBManagement: reads the server's records (reports and their parameters, ...) from the host database.
package com.talrarex.database;

import com.talrarex.util.Authorization;
import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBManagement {

	/** Reports of this type are Jasper reports. */
	public static final String JASPER_REPORT = "jasper";

	/** The stored report, or null when there is none with the id. */
	public ReportsTable getReport(String reportId) {
		List<ReportsTable> reports = reports("SELECT id, reportname, reporttype, reportdefinitionpath FROM pm_reports WHERE id = ?",
				Long.valueOf(reportId));
		return reports.isEmpty() ? null : reports.get(0);
	}

	/** The Jasper reports the user may run (holds the right System.Reports.&lt;id&gt;), by name. */
	public List<ReportsTable> getUserJasperReports(String userName) {
		List<ReportsTable> reports = new ArrayList<ReportsTable>();
		for (ReportsTable report : reports("SELECT id, reportname, reporttype, reportdefinitionpath FROM pm_reports "
				+ "WHERE reporttype = ? ORDER BY reportname", JASPER_REPORT)) {
			if (Authorization.checkRight("System.Reports." + report.getId(), userName, false, false) == Authorization.GRANTED) {
				reports.add(report);
			}
		}
		return reports;
	}

	/** The parameters of the report, in their order. */
	public List<ReportVariableTable> GetAllVariableInReport(String reportId) {
		List<ReportVariableTable> variables = new ArrayList<ReportVariableTable>();
		query("SELECT id, name, viewname, sorttype FROM pm_reportvariables WHERE reportid = ? ORDER BY position, id",
				Long.valueOf(reportId), result -> {
					ReportVariableTable variable = new ReportVariableTable();
					variable.setId(result.getLong(1));
					variable.setName(result.getString(2));
					variable.setViewname(result.getString(3));
					variable.setSortType(result.getString(4));
					variables.add(variable);
				});
		return variables;
	}

	/** The values the list parameter offers, in their order. */
	public List<ReportListVariableValueTable> GetAllListVariableValues(Long variableId) {
		List<ReportListVariableValueTable> values = new ArrayList<ReportListVariableValueTable>();
		query("SELECT listvalueid, listvaluedisplay FROM pm_reportlistvalues WHERE variableid = ? ORDER BY position, id",
				variableId, result -> {
					ReportListVariableValueTable value = new ReportListVariableValueTable();
					value.setListValueId(result.getString(1));
					value.setListValueDisplay(result.getString(2));
					values.add(value);
				});
		return values;
	}

	private List<ReportsTable> reports(String sql, Object parameter) {
		List<ReportsTable> reports = new ArrayList<ReportsTable>();
		query(sql, parameter, result -> {
			ReportsTable report = new ReportsTable();
			report.setId(result.getLong(1));
			report.setReportName(result.getString(2));
			report.setReportType(result.getString(3));
			report.setReportDefinitionPath(result.getString(4));
			reports.add(report);
		});
		return reports;
	}

	private interface RowReader {
		void read(ResultSet result) throws SQLException;
	}

	private static void query(String sql, Object parameter, RowReader reader) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setObject(1, parameter);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					reader.read(result);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read " + sql, e);
		}
	}
}
