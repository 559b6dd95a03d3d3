// Stands in for the workflow server's report record: a stored report and the file of its definition.
package com.talrarex.database;

public class ReportsTable {

	private Long id;
	private String reportName;
	private String reportType;
	private String reportDefinitionPath;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/** "jasper" for a Jasper report. */
	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportDefinitionPath() {
		return reportDefinitionPath;
	}

	public void setReportDefinitionPath(String reportDefinitionPath) {
		this.reportDefinitionPath = reportDefinitionPath;
	}
}
