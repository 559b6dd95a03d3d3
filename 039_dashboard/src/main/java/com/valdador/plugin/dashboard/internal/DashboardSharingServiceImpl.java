/*
 * Decides whether the current user may see a dashboard and edits its set of shares. A dashboard
 * can be shared to single users, to groups, or to everyone, and each kind is a DashboardShare
 * subtype in the dashboard's share set. Changes are made only to that set; this class saves
 * nothing itself.
 */
package com.valdador.plugin.dashboard.internal;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardSharingService;
import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;
import com.valdador.plugin.dashboard.internal.sharing.EveryoneShare;
import com.valdador.plugin.dashboard.internal.sharing.GroupShare;
import com.valdador.plugin.dashboard.internal.sharing.UserShare;
import com.valdador.plugin.dashboard.persistence.DashboardDao;
import com.valdador.plugin.dashboard.support.UserContext;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class DashboardSharingServiceImpl implements DashboardSharingService {

	@Autowired
	private DashboardDao dashboardDao;

	@Autowired
	private UserContext userContext;

	@Override
	public boolean isSharedTo(Dashboard d) {
		Assert.notNull(d, "Dashboard must not be null");
		UserDashboard dashboard = (UserDashboard) d;
		User user = userContext.getUser();
		User owner = dashboard.getOwner();
		// Users and owners are compared by user name, so two User objects with the same name count
		// as the same person.
		if (user.getUserName().equals(owner.getUserName())) {
			return true; // owner is always able to read shared dashboard
		}
		// The first matching share decides, so the order of the set does not change the result; a
		// dashboard with no shares is visible only to its owner.
		for (DashboardShare share : dashboard.getDashboardShares()) {
			if (share instanceof EveryoneShare) {
				return true;
			} else if (share instanceof UserShare) {
				if (((UserShare) share).getUser().getUserName().equals(user.getUserName())) {
					return true;
				}
			} else if (share instanceof GroupShare) {
				for (UserGroup group : user.getGroups()) {
					// Groups are matched by name against each group the current user belongs to.
					if (group.getName().equals(((GroupShare) share).getGroup().getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void stopSharing(Dashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");
		UserDashboard dash = (UserDashboard) dashboard;
		// Clearing the set removes user, group and everyone shares alike.
		dash.getDashboardShares().clear();
	}

	@Override
	public void shareToUser(User user, Dashboard dashboard) {
		Assert.notNull(user, "User must not be null");
		shareTo(dashboard, user, null);
	}

	@Override
	public void shareToGroup(UserGroup group, Dashboard dashboard) {
		Assert.notNull(group, "Group must not be null");
		shareTo(dashboard, null, group);
	}

	@Override
	public void shareToEveryone(Dashboard dashboard) {
		shareTo(dashboard, null, null);
	}

	private void shareTo(Dashboard dash, User user, UserGroup group) {
		Assert.notNull(dash, "Dashboard must not be null");
		UserDashboard dashboard = (UserDashboard) dash;

		Set<DashboardShare> shares = dashboard.getDashboardShares();
		// A user takes precedence over a group if both are given; the public methods pass only one
		// of them.
		if (user != null) {
			shares.add(new UserShare(user, dashboard));
		} else if (group != null) {
			shares.add(new GroupShare(group, dashboard));
		} else {
			// Sharing to everyone first drops all user and group shares, leaving a single
			// EveryoneShare in the set.
			shares.clear();
			shares.add(new EveryoneShare(dashboard));
		}
	}

}
