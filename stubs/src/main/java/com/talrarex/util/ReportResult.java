// Stands in for the workflow server's row of a report's result: the value of each report column.
package com.talrarex.util;

import java.util.ArrayList;
import java.util.List;

public class ReportResult {

	/** One column's label and value. */
	public static class AdvanceVariable {

		private final String viewname;
		private final String value;

		public AdvanceVariable(String viewname, String value) {
			this.viewname = viewname;
			this.value = value;
		}

		public String getViewname() {
			return viewname;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return viewname + "=" + value;
		}
	}

	private final String processId;
	private final List<AdvanceVariable> alVariables = new ArrayList<AdvanceVariable>();

	public ReportResult(String processId) {
		this.processId = processId;
	}

	public String getProcessId() {
		return processId;
	}

	public List<AdvanceVariable> getAlVariables() {
		return alVariables;
	}

	@Override
	public String toString() {
		return processId + " " + alVariables;
	}
}
