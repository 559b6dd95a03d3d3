/*
 * Accepts a batch of workflow activities chosen on a task list and then shows that list again.
 * Each form entry is a "processId;activityId" string. For each entry a WfActivityManager is built
 * from the Shark admin credentials in the servlet context, the session user and the chosen button
 * action, and its acceptActivity is called. Any throwable stops the batch and forwards to
 * systemMessage with the error text. On success, control passes to AdvanceProcessSearchAction so
 * the list is rebuilt.
 */
package com.talrarex.struts.action;

import com.talrarex.enhydra.shark.WfActivityManager;
import com.talrarex.i18n.I18Nxpdl;
import com.talrarex.struts.form.AcceptManyActivitiesForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.springframework.context.i18n.LocaleContextHolder;

public class AcceptManyActivitiesAction extends Action
{
	public static final Logger LOG = Logger.getLogger(AcceptManyActivitiesAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
    	LOG.trace("******************** AcceptManyActivitiesAction ********************");
    	
        try
        {
            HttpSession session = request.getSession(false);
            // Only a session that holds a username goes on; without one the user is sent to
            // welcome and nothing is accepted.
            if (session != null && session.getAttribute("username") != null)
            {
            	AcceptManyActivitiesForm acceptManyActivitiesForm = (AcceptManyActivitiesForm) form;
            	String[] processIdActivityIdPairs = acceptManyActivitiesForm.getProcessActivityIds();
            	
            	// An empty or missing selection is reported by throwing, so the catch below turns
            	// it into a systemMessage page that shows this text.
            	if(processIdActivityIdPairs == null || processIdActivityIdPairs.length <= 0) {
            		throw new NullPointerException("Brak identyfikatorów [poroces;zadanie].");
            	}
            	
            	String acceptButtonActionName = acceptManyActivitiesForm.getAcceptButtonActionName();
            	
            	if(acceptButtonActionName == null) {
            		throw new NullPointerException("Brak nazwy akcji przycisku akceptacji.");
            	}
          	
            	String userName = (String) session.getAttribute("username");
                String adminUsername = session.getServletContext().getInitParameter("Shark_admin_username");
                String adminPassword = session.getServletContext().getInitParameter("Shark_admin_password");

                for(int i=0; i< processIdActivityIdPairs.length; i++) {
                	String processId;
                	String activityId;
                	// Example: "12;act_3" gives processId "12" and activityId "act_3". An entry
                	// without ";" throws ArrayIndexOutOfBoundsException, which ends the loop, but
                	// entries before it have already been passed to acceptActivity.
                	String[] processIdActivityIdPair = processIdActivityIdPairs[i].split(";");
                	
                	processId = processIdActivityIdPair[0];
                	activityId = processIdActivityIdPair[1];
                	WfActivityManager wfActivityManager = new WfActivityManager(
                			activityId, processId, adminUsername, adminPassword, userName, acceptButtonActionName);
                	// Ownership checks are switched off so the session user can accept activities
                	// whoever owns them. The I18Nxpdl takes the locale of the current request.
                	wfActivityManager.setIgnoreOwnership(true);
                	wfActivityManager.setXpdl(new I18Nxpdl(LocaleContextHolder.getLocale()));
                	wfActivityManager.acceptActivity();
                }
                
                // Set only after every pair has gone through acceptActivity, so a batch that fails
                // partway is never flagged for audit.
                request.setAttribute("auditSuccess", true);

            }else{
            	return mapping.findForward("welcome");
            }
        }
        catch (Throwable th)
        {
        	LOG.error(th.getMessage(),th);
        	
        	request.setAttribute("message", th.getMessage());
            return mapping.findForward("systemMessage");
        }
        
        //wygenerowanie ponownie zawartości listy z zadaniami
        
        AdvanceProcessSearchAction advanceProcessSearchAction = new AdvanceProcessSearchAction();
        // An empty DynaActionForm is passed, so none of this form's fields reach the search action
        // that rebuilds the task list.
        return advanceProcessSearchAction.execute(mapping, new DynaActionForm(), request, response);
        
    }
}
