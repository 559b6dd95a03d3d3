// Stands in for the workflow server's archive page action: the document classes the user may add documents to, with the tab to open and a message to show.
package com.talrarex.struts.action;

import com.valdador.pwfl.util.ServiceFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowArchiveViewsAction extends Action {

	/** Whether to open the tab {@link #m_sDefaultTab}. */
	public boolean m_bDefaultTab = false;

	public String m_sDefaultTab;

	/** The message to show, and its type (success or error). */
	public String m_sMessage;

	public String m_sMessageType;

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("username") == null) {
			return mapping.findForward("welcome");
		}
		String userName = (String) session.getAttribute("username");
		if (m_bDefaultTab) {
			request.setAttribute("defaultTab", m_sDefaultTab);
		}
		request.setAttribute("message", m_sMessage);
		request.setAttribute("messageType", m_sMessageType);
		request.setAttribute("docClasses", ServiceFactory.getDocumentClassService().getDocumentClassesForUser(userName, true));
		// the page holds the form adding a document; the token guards it against being sent twice
		saveToken(request);
		return mapping.findForward("showArchiveViews");
	}
}
