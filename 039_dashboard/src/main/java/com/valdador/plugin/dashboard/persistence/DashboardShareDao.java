/*
 * Persistence contract for DashboardShare entities keyed by Long, adding bulk removal of one
 * user's shares.
 */
package com.valdador.plugin.dashboard.persistence;

import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.support.EditableDao;

public interface DashboardShareDao extends EditableDao<DashboardShare, Long> {

	void removeDashboardSharesForUser(User user);
}
