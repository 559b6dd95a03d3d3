/*
 * Adds an action definition to a document class and then shows that class's action list again.
 * ActionVerifier checks the form first. If the check fails, its error message is shown; if it
 * passes, an ActionTable row built from the form fields is saved through DBManagement. Both paths
 * end in redirect, which reloads the list through ActionsAction and forwards to showNewActions.
 */
package com.talrarex.struts.action;

import com.talrarex.database.ActionTable;
import com.talrarex.database.DBManagement;
import com.talrarex.i18n.I18N;
import com.talrarex.struts.form.AddActionForm;
import com.talrarex.util.ActionVerifier;
import com.valdador.pwfl.i18n.MessageHelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddActionAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
    HttpSession session = request.getSession(false);
    // Requests with no logged-in user go to welcome before any validation or database access.
    if (session != null && session.getAttribute("username") != null)
    {
    	I18N pageInfo = new I18N(request);
    	DBManagement dbm = new DBManagement();	
    	AddActionForm addActionForm = (AddActionForm)form;
    	ActionVerifier av = new ActionVerifier(addActionForm, pageInfo, "", true);
    	  	
      	// Nothing is saved when verification fails, but the list is still shown so the error
      	// message appears beside it.
      	if(!av.isSuccess())
        {
      		request.setAttribute("message", av.getErrorMessage());
			request.setAttribute("messageType", "error");
			return redirect(mapping, form, request, response, pageInfo);
		}else{
			ActionTable actionTable = new 
			ActionTable(
			new Long(addActionForm.getDocclassId()),
			addActionForm.getActionName(), 
			addActionForm.getActionSource(), 
			addActionForm.getActionType(), 
			addActionForm.getActionProcess(), 
			addActionForm.getValues());
			
		    // auditSuccess is set only on this branch, after addAction returns.
		    dbm.addAction(actionTable);
			request.setAttribute("message", MessageHelper.getMessage("Akcja_zostala_dodana"));
			request.setAttribute("messageType", "success");
			request.setAttribute("auditSuccess", true);
		    
	    	return redirect(mapping, form, request, response, pageInfo);	
	    }
    }else{
      	return mapping.findForward("welcome");
		}
    }
    
    /**
     * Takes docclassId from the raw request parameter, not from the form, so the request must
     * carry it. The type and source of each loaded action are overwritten in place by the matching
     * pageInfo translation, used as an I18N key. The objects placed in alActions therefore hold
     * display text, not the stored codes.
     */
    @SuppressWarnings("unchecked")
	private ActionForward redirect(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, I18N pageInfo)
    {
		String docclassId = 
		   	   request.getParameter("docclassId");
		   	  
		ActionsAction actionsAction = new ActionsAction();
	    ArrayList<ActionTable> alActions = actionsAction.GetActions(request, docclassId);
	    
	    for(ActionTable action : alActions){
	    	action.setActionType(pageInfo.getString(action.getActionType()));
	    	action.setActionSource(pageInfo.getString(action.getActionSource()));
	    }
	    
	    request.setAttribute("alActions", alActions);
		return mapping.findForward("showNewActions");    
        
    }
}
