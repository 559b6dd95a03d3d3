/*
 * Declares dashboard sharing: ask whether a dashboard is shared, stop sharing it, or share it with
 * one user, a group or everyone.
 */
package com.valdador.plugin.dashboard;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

public interface DashboardSharingService {
	
	boolean isSharedTo(Dashboard dashboard);
	void stopSharing(Dashboard dashboard);
	
	void shareToUser(User user, Dashboard dashboard);
	void shareToGroup(UserGroup group, Dashboard dashboard);
	void shareToEveryone(Dashboard dashboard);
}
