/*
 * Renders the SQL commander gadget page only for users who belong to the AdminSqlcmdWidget group.
 * It copies the gadget's timeout and maxRowsNumber number properties into the model and loads the
 * current user through UserService. It then returns either the commander view name or the
 * access-denied view name, depending on group membership.
 */
package com.valdador.plugin.sqlcommander.controllers;

import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.properties.NumberProperty;
import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class SqlcmdViewController extends GadgetControllerSupport {

	private static Logger log = LoggerFactory
			.getLogger(SqlcmdViewController.class);

	@Autowired
	private UserService userService;

	private static final String VIEW_SQL_COMMANDER = "gadget/sqlcommander";
	private static final String VIEW_ACCESS_DENIED = "gadget/access_denied";
	/**
	 * The group name is compared exactly against the name of each of the user's groups.
	 */
	public static final String ACCESS_GROUP = "AdminSqlcmdWidget";

	@RequestMapping("/gadget/sqlcommander")
	public String getView(Model model) {

		Gadget gadget = getGadget();

		// Both limits are put into the model before the access check, so they are present even
		// when the denied view is returned.
		Integer timeout = gadget.getProperty("timeout", NumberProperty.class)
				.getValueAsInteger();
		model.addAttribute("timeout", timeout);

		Integer maxRowsNumber = gadget
				.getProperty("maxRowsNumber", NumberProperty.class)
				.getValueAsInteger();
		model.addAttribute("maxRowsNumber", maxRowsNumber);

		String userName = UserContext.current().getUser().getUserName();
		// A blank login stops rendering with an exception rather than falling through to the
		// denied view.
		if (StringUtils.isBlank(userName)) {
			throw new IllegalStateException(
					"Failed to retrieve user name from UserContext");
		}
		// The user is read again by name from UserService, and the groups of that record, not of
		// the context user, decide access.
		User user = userService.getUser(userName, new String[] { "groups" });

		boolean isAccess = false;
		String userLogin = user.getUserName();

		log.debug("Próba uzyskania dostępu do gadgetu 'Sql Commander' dla loginu: "+userLogin);
		Set<UserGroup> userGroups = user.getGroups();

		// The match is exact and case-sensitive, the first hit ends the loop, and an empty group
		// set leaves access false.
		for (UserGroup userGroup : userGroups) {
			if (userGroup.getName().equals(ACCESS_GROUP)) {
				isAccess = true;
				break;
			}
		}

		if (isAccess) {
			log.debug("Dostęp udzielony");
			return VIEW_SQL_COMMANDER;
		}
		else {
			log.debug("Dostęp odmowiony, brak uprawnień");
			return VIEW_ACCESS_DENIED;
		}
	}
}
