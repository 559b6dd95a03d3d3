// Stands in for the workflow server's task page action: the task (process and activity, from the request's attributes or parameters) and the documents attached to its process.
package com.talrarex.struts.action;

import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityDocumentService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcesActivityAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("username") == null) {
			return mapping.findForward("welcome");
		}
		String processId = value(request, "processId");
		String activityId = value(request, "activityId");
		request.setAttribute("process", ServiceFactory.getProcessService().getProcess(processId));
		if (activityId != null) {
			request.setAttribute("activity", ServiceFactory.getActivityService().getActivity(processId, activityId));
		}
		request.setAttribute("documents", ServiceFactory.lookup(ActivityDocumentService.class).getActivityDocuments(processId, null));
		return mapping.findForward("showActivity");
	}

	private static String value(HttpServletRequest request, String name) {
		Object value = request.getAttribute(name);
		return value != null ? value.toString() : request.getParameter(name);
	}
}
