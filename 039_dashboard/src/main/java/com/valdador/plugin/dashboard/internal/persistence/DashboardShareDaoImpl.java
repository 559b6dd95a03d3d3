/*
 * Deletes, in one bulk HQL statement, every UserShare row that names a given user; shares of the
 * other types stay untouched.
 */
package com.valdador.plugin.dashboard.internal.persistence;

import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;
import com.valdador.plugin.dashboard.persistence.DashboardShareDao;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class DashboardShareDaoImpl extends HibernateEditableDao<DashboardShare, Long> implements DashboardShareDao {

	@Override
	public void removeDashboardSharesForUser(User user) {
		// A null user fails here with IllegalArgumentException before any query runs.
		Assert.notNull(user, "User must not be null");
		// A bulk delete bypasses the session, so UserShare objects already loaded in it are not
		// removed.
		getSession().createQuery("delete from UserShare where user = :user")
			.setParameter("user", user)
			.executeUpdate();
	}
}
