/*
 * Updates a group's description through Shark's user-group administration, then rebuilds the group
 * list page. Name and description arrive URL-encoded and are decoded as UTF-8. The page is then
 * rebuilt by setting GroupAdminAction's static bExternal flag, fetching the list from a new
 * GroupAdminAction, adding the user's page size, and forwarding to "showNewGroups" with a success
 * message.
 */
package com.talrarex.struts.action;

import com.talrarex.i18n.I18N;
import com.talrarex.struts.form.GroupDataForm;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URLDecoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfservice.UserGroupAdministration;

public class UpdateGroupAction extends Action
{
	public static org.apache.log4j.Logger log = org.apache.log4j.Logger
			.getLogger(UpdateGroupAction.class);

	public UpdateGroupAction()
	{
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		log.debug("******************************UpdateGroupAction********************");
		I18N oMessage = new I18N(request);
		HttpSession session = request.getSession(false);
		String username = (String) session.getAttribute("username");
		GroupDataForm groupData = (GroupDataForm) form;
		UserGroupAdministration uga = Shark.getInstance()
				.getAdminInterface().getUserGroupAdministration();
		log.debug("Name:" + groupData.getGroupName());
		log.debug("Descr:" + groupData.getGroupDescr());
		// URLDecoder turns "+" into a space and %xx sequences into UTF-8 characters, so
		// "Sales+Team" updates the group "Sales Team".
		uga.updateGroup(URLDecoder.decode(groupData.getGroupName(),"UTF-8"), URLDecoder.decode(groupData.getGroupDescr(),"UTF-8"));
		log.debug("Update OK");

		// informacje o grupach
		GroupAdminAction groupAdminAction = new GroupAdminAction();
		// informacje say zwracane
		GroupAdminAction.bExternal = true;

		// The page size is stored per user, so each user sees the refreshed list paged their own
		// way.
		UserSettingsService uss = ServiceFactory.getUserSettingsService();
		int pageSize = uss.getUserPageSize(username);
		request.setAttribute("pageSize", pageSize);

		// The list is rebuilt after the update, so it already shows the new description.
		ArrayList alGroupList = groupAdminAction.GetGroupList();

		request.setAttribute("groupsInfo", alGroupList);
		request.setAttribute("message", oMessage.getString("Opis_grupy") + " "
				+ URLDecoder.decode(groupData.getGroupName(),"UTF-8") + " " + oMessage.getString("zostal_zmieniony"));
		request.setAttribute("messageType", "success");
		request.setAttribute("auditSuccess", true);
		return mapping.findForward("showNewGroups");

	}
}
