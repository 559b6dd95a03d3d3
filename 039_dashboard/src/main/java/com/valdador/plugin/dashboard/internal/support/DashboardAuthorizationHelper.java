/*
 * Decides whether the current request's user may read or write a dashboard: the owner and
 * administrators may do both, while a share grants reading only. The require methods turn a
 * refusal into UnauthorizedException naming the permission checked.
 */
package com.valdador.plugin.dashboard.internal.support;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardSharingService;
import com.valdador.plugin.dashboard.exception.UnauthorizedException;
import com.valdador.plugin.dashboard.support.UserContext;
import com.valdador.plugin.dashboard.util.DashboardUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class DashboardAuthorizationHelper {

	@Autowired
	private UserContext userContext;
	
	@Autowired
	private DashboardSharingService sharingService;
		
	public boolean canRead(Dashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");		
		// Ownership is tested first because it needs no rights lookup; the admin check below may
		// load the user's rights from the database.
		if (DashboardUtils.isOwner(userContext.getUser(), dashboard)) {
			return true;
		}		
		if (userContext.hasAdminRights()) {
			return true;
		}		
		return sharingService.isSharedTo(dashboard);
	}	

	public void requireReadPermission(Dashboard dashboard) {
		if (!canRead(dashboard)) {
			throw new UnauthorizedException(userContext.getUser(), "dashboard.read");
		}
	}

	public boolean canWrite(Dashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");		
		if (DashboardUtils.isOwner(userContext.getUser(), dashboard)) {
			return true;
		}	
		// Shares are not consulted here, so a shared dashboard stays read-only for anyone but its
		// owner and administrators.
		return userContext.hasAdminRights();
	}
	
	public void requireWritePermission(Dashboard dashboard) {
		if (!canWrite(dashboard)) {
			throw new UnauthorizedException(userContext.getUser(), "dashboard.write");
		}
	}
}
