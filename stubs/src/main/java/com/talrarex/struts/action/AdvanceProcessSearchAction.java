// Stands in for the workflow server's advanced process search action: runs the user's last advanced search (every process without one) and shows its result.
package com.talrarex.struts.action;

import com.talrarex.database.DBManagement;
import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.AdvanceSearchResult;
import com.talrarex.util.UsersManagement;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AdvanceProcessSearchAction extends Action {

	/** The session attribute holding the fields of the user's last advanced search. */
	public static final String SEARCH_FIELDS = "advanceSearchVariables";

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("username") == null) {
			return mapping.findForward("welcome");
		}
		String userName = (String) session.getAttribute("username");
		AdvanceVariableForm[] fields = (AdvanceVariableForm[]) session.getAttribute(SEARCH_FIELDS);
		int pageSize = UsersManagement.getUserDefinedPageSize(userName);
		Vector<String> countQuery = new Vector<String>();
		DBManagement dbm = new DBManagement();
		AdvanceVariableForm[] searched = fields != null ? fields : new AdvanceVariableForm[0];
		ArrayList<AdvanceSearchResult> results = dbm.AdavanceProcessSearch(searched, userName, pageSize, 0, 0, null, countQuery, false, request);
		request.setAttribute("alResult", results);
		request.setAttribute("iPageSize", Integer.toString(pageSize));
		request.setAttribute("iMaxPageSize", Long.toString(dbm.getSizeAdavanceProcessSearch(searched, userName, countQuery.isEmpty() ? "" : countQuery.get(0))));
		return mapping.findForward("showAdvanceSearchResult");
	}
}
