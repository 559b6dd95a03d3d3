/*
 * Runs a user search. It stores the submitted form in the session, copies the form's fields into a
 * map of named criteria, and passes that map to UsersAdminAction's database lookup. It then places
 * the returned list, together with the sizes that action exposes, on the request and forwards to
 * the user list view.
 */
package com.talrarex.struts.action;

import com.talrarex.struts.form.SearchUserForm;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchUserAction extends Action 
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("username") == null)
		{
			return mapping.findForward("welcome");
		}
		String sUserName = (String)session.getAttribute("username");
		
		HashMap<String, String> hmUserData	= new HashMap<String, String>();
		SearchUserForm searchUserForm = (SearchUserForm)form;
		if (searchUserForm != null)
			session.setAttribute("searchUserForm", searchUserForm);
		
		hmUserData.put("userId", searchUserForm.getSearchUserName());
		hmUserData.put("firstname", searchUserForm.getSearchUserFirstName());
		hmUserData.put("lastname", searchUserForm.getSearchUserLastName());
		hmUserData.put("email", searchUserForm.getSearchUserEmail());
		hmUserData.put("number", searchUserForm.getSearchUserNumber());
		hmUserData.put("group", searchUserForm.getSearchUserGroupName());
		hmUserData.put("positionname", searchUserForm.getSearchUserPosition());
		hmUserData.put("positionsymbol", searchUserForm.getSearchUserPositionSymbol());
		// The form asks for inactive users only, while the map stores the opposite flag, so
		// ticking only-inactive puts "false" under the active key.
		hmUserData.put("active", Boolean.toString(!searchUserForm.isOnlyInactive()));
		
		
		UsersAdminAction userAdminAction = new UsersAdminAction();
		ArrayList alUserList = userAdminAction.GetUserListFromDB(request, sUserName, hmUserData);
		
		// The sizes are read from the same UsersAdminAction instance after the lookup, so this
		// call order must be kept.
		request.setAttribute("iMaxPageSize", userAdminAction.sMaxSize);
		request.setAttribute("iPageSize", userAdminAction.sPageSize);
		request.setAttribute("usersInfo", alUserList);
		request.setAttribute("auditSuccess", true);			
		return mapping.findForward("showNewUsers");
	}

}
