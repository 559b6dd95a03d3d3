package com.valdador.plugin.dashboard.hook.helper;

import com.valdador.plugin.dashboard.hook.DeactivateUserHook;
import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.persistence.DashboardDao;
import com.valdador.plugin.dashboard.persistence.DashboardShareDao;
import com.valdador.pwfl.administration.user.Deactivation;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Dashboard part of a user deactivation: the dashboards the user owns go to the user chosen for
 * the dashboard transfer (they stay with the deactivated user when none was chosen), and the
 * dashboards shared to the user alone are no longer shared to it.
 */
@Component
public class DeactivateUserHookHelper {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private DashboardDao dashboardDao;

	@Autowired
	private DashboardShareDao dashboardShareDao;

	@Autowired
	private UserFinder userFinder;

	@Transactional
	public void executeDashboardAssignments(Deactivation deactivation) {
		User user = userFinder.findByUserName(deactivation.getUserName());
		if (user == null) {
			return;
		}
		User newOwner = deactivation.getExtraTransfers().get(DeactivateUserHook.DASHBOARD_DEACTIVATE_HOOK_KEY);
		if (newOwner != null) {
			for (UserDashboard dashboard : dashboardDao.getDashboardsOwnedByUser(user.getUserName())) {
				logger.info("Transferring dashboard [{}] to user [{}]", dashboard, newOwner.getUserName());
				dashboard.setOwner(newOwner);
				dashboardDao.update(dashboard);
			}
		}
		dashboardShareDao.removeDashboardSharesForUser(user);
	}
}
