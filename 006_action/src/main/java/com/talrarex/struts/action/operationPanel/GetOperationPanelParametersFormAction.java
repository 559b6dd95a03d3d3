/*
 * Prepares the operation panel parameter form for the logged-in user, and pre-fills it when an
 * existing parameter is being edited. The user comes from the session attribute "username". The
 * user's first operation panel supplies the panel id. When the request has source
 * "ChangePanelParameter" and a parameterId, that parameter record fills the form fields and
 * several request attributes. A missing session or user forwards to "welcome". A user without a
 * panel gets a null forward.
 */
package com.talrarex.struts.action.operationPanel;

import com.talrarex.database.operationPanel.OperationPanelMethods;
import com.talrarex.database.operationPanel.OperationPanelParametersTable;
import com.talrarex.database.operationPanel.OperationPanelTable;
import com.talrarex.struts.form.operationPanel.OperationPanelParametersForm;
import com.talrarex.util.Tools;
import com.talrarex.util.operationPanel.OperationPanelView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetOperationPanelParametersFormAction extends Action{
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response){
		OperationPanelParametersForm operationPanelParametersForm = (OperationPanelParametersForm) form;
		// getSession(false) never creates a session, so an anonymous request falls through to the
		// welcome forward at the end.
		HttpSession session = request.getSession(false);
		if (session != null) {
			if (session.getAttribute("username") != null) {
				
				String sUserName=(String)session.getAttribute("username");

				String sSource=request.getParameter("source");
				String sParameterId=request.getParameter("parameterId");
				

				OperationPanelTable operationPanelTable=OperationPanelMethods.getFirstOperationPanelForUser(sUserName);
				if(operationPanelTable!=null){
				// The panel id is set on every path that reaches the form, including a new, empty
				// parameter.
				operationPanelParametersForm.setPanelId(operationPanelTable.getId().toString());
				// The match ignores case, so "changepanelparameter" also selects edit mode; any
				// other or missing source leaves the form empty apart from the panel id.
				if(!Tools.isNullOrEmpty(sSource) && sSource.compareToIgnoreCase("ChangePanelParameter")==0)
				{
					if(!Tools.isNullOrEmpty(sParameterId)){
					OperationPanelParametersTable operationPanelParameters=OperationPanelMethods.getOperationPanelParameters(Long.valueOf(sParameterId));
					String sElementViewNames = OperationPanelView.GetElementViewName(operationPanelParameters.getType(),operationPanelParameters.getParams());
					operationPanelParametersForm.setTypeParameterName(sElementViewNames);
					// Type and params are joined with a pipe, so type "T" with params "p" becomes
					// "T|p".
					operationPanelParametersForm.setTypeParameter(operationPanelParameters.getType().concat("|").concat(operationPanelParameters.getParams()));
					operationPanelParametersForm.setPosition(operationPanelParameters.getPosition());
					operationPanelParametersForm.setName(operationPanelParameters.getName());
					String sType=OperationPanelView.GetElementTypeViewById(operationPanelParameters.getType());
					operationPanelParametersForm.setType(sType);
					operationPanelParametersForm.setIsCounted(operationPanelParameters.getIs_count());
					// The count flag is exposed twice, on the form and as a request attribute.
					request.setAttribute("isCounted", operationPanelParameters.getIs_count());

					// The edit context is echoed as request attributes so the shown form carries
					// which parameter it edits.
					request.setAttribute("source", "ChangePanelParameter");
					request.setAttribute("parameterId", operationPanelParameters.getId().toString());
					
					}
					
				}

				return mapping.findForward("showOperationPanelParametersForm");
				}
				else
					return null;

			}
		}
		return mapping.findForward("welcome");}

}
