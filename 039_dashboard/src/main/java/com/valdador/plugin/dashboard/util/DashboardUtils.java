/*
 * Treats a user as owner when their user name equals the dashboard owner's user name, ignoring
 * other User fields.
 */
package com.valdador.plugin.dashboard.util;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.pwfl.administration.user.User;

public abstract class DashboardUtils {

	public static boolean isOwner(User user, Dashboard dashboard) {
		User owner = dashboard.getOwner();
		return user.getUserName().equals(owner.getUserName());
	}
}
