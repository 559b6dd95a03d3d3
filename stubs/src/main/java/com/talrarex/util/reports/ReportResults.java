// Stands in for the workflow server's result of a report: one page of rows and the number of all rows.
package com.talrarex.util.reports;

import com.talrarex.util.ReportResult;

import java.util.ArrayList;

public class ReportResults {

	private final ArrayList<ReportResult> result;
	private final int records;

	public ReportResults(ArrayList<ReportResult> result, int records) {
		this.result = result;
		this.records = records;
	}

	public ArrayList<ReportResult> result() {
		return result;
	}

	public int records() {
		return records;
	}
}
