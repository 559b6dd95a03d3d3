// Stands in for the workflow server's names of operation panel elements: the element kinds (a saved search view, a report, a process type) and the thing each element shows.
package com.talrarex.util.operationPanel;

import com.talrarex.database.DBManagement;
import com.talrarex.database.ReportsTable;
import com.talrarex.database.UserSearchViewTable;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

public final class OperationPanelView {

	private OperationPanelView() {
	}

	/** The name of what the element shows: the view's, report's or process type's name; else its parameters. */
	public static String GetElementViewName(String type, String params) {
		if ("view".equals(type)) {
			UserSearchViewTable view = new DBManagement().getUserSearchView(params);
			return view == null ? params : view.getViewName();
		}
		if ("report".equals(type)) {
			ReportsTable report = new DBManagement().getReport(params);
			return report == null ? params : report.getReportName();
		}
		if ("process".equals(type)) {
			ProcessDefinition definition = HostStore.get().processDefinitions().get(params);
			return definition == null ? params : definition.getName();
		}
		return params;
	}

	/** The name of the element kind. */
	public static String GetElementTypeViewById(String type) {
		return MessageHelper.getMessage("operationPanel.type." + type);
	}
}
