// Stands in for the workflow server's action opening a stored report: keeps the report in the session (where its filter action finds it) and shows its filters.
package com.talrarex.struts.action.reports;

import com.talrarex.util.reports.Report;
import com.valdador.pwfl.i18n.MessageHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowReportAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("username") == null) {
			return mapping.findForward("welcome");
		}
		String reportId = request.getParameter("reportId");
		Report report = reportId == null || !reportId.matches("\\d+") ? null : Report.load(reportId);
		if (report == null) {
			request.setAttribute("message", MessageHelper.getMessage("Raport_nie_istnieje"));
			return mapping.findForward("systemMessage");
		}
		session.setAttribute("report", report);
		request.setAttribute("reportName", report.name());
		request.setAttribute("filter", report.filterVariables(null));
		return mapping.findForward("showReportForm");
	}
}
