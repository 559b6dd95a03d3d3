/*
 * Query contract that returns counted UserDashboard results by creator, by sharing, or by
 * availability to a user or group.
 */
package com.valdador.plugin.dashboard.persistence;

import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.search.CountedResult;

public interface DashboardFinder {

	/**
	 * Each query exists twice, once taking a Pagination and once without it, so callers can page
	 * or not through the same criteria.
	 */
	CountedResult<UserDashboard> findCreatedBy(User user, Pagination pagination);

	CountedResult<UserDashboard> findSharedTo(User user, Pagination pagination);

	CountedResult<UserDashboard> findAvailableTo(User user, Pagination pagination);

	CountedResult<UserDashboard> findAvailableTo(UserGroup group, Pagination pagination);

	CountedResult<UserDashboard> findCreatedBy(User user);

	CountedResult<UserDashboard> findSharedTo(User user);

	CountedResult<UserDashboard> findAvailableTo(User user);

	CountedResult<UserDashboard> findAvailableTo(UserGroup group);
}
