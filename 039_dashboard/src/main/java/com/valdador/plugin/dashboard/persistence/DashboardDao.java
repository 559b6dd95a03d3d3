/*
 * Persistence contract for UserDashboard entities keyed by Long. Beyond the inherited editable
 * operations, it finds the primary dashboard of a user or group, the oldest available one, and
 * those owned by a login.
 */
package com.valdador.plugin.dashboard.persistence;

import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

import org.hibernate.Session;

public interface DashboardDao extends EditableDao<UserDashboard, Long> {

	Session getSession();

	UserDashboard getUserPrimaryDashboard(User user);

	UserDashboard getGroupPrimaryDashboard(UserGroup group);

	UserDashboard getOldestAvailableDashboard(User user);

	List<UserDashboard> getDashboardsOwnedByUser(String userLogin);

}
