// Stands in for the workflow server's calendar share: a resource or resource group shared with one user or one user group.
package com.valdador.pwfl.calendar.resource;

import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.util.ServiceFactory;

record CalendarShare(long id, long targetId, String username, String groupName) {

	static CalendarShare forUser(long id, long targetId, String username) {
		if (ServiceFactory.lookup(UserService.class).getUser(username) == null) {
			throw new IllegalArgumentException("No user " + username);
		}
		return new CalendarShare(id, targetId, username, null);
	}

	static CalendarShare forGroup(long id, long targetId, String groupName) {
		if (ServiceFactory.lookup(UserService.class).getGroup(groupName) == null) {
			throw new IllegalArgumentException("No group " + groupName);
		}
		return new CalendarShare(id, targetId, null, groupName);
	}
}
