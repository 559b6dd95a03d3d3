/*
 * Runs Hibernate Criteria queries for user dashboards: the primary dashboard of a user or group,
 * the oldest dashboard a user owns or can see, and the dashboards owned by a login. A share
 * matches a user when its discriminator is ALL, when it is a USER share for that user, or when it
 * is a GROUP share for one of the user's groups. The same share rule serves both as a subquery and
 * as a join condition. Deleting a dashboard removes the PrimaryDashboard rows that point at it
 * before removing the dashboard.
 */
package com.valdador.plugin.dashboard.internal.persistence;

import static org.hibernate.criterion.Projections.id;
import static org.hibernate.criterion.Projections.projectionList;
import static org.hibernate.criterion.Projections.property;
import static org.hibernate.criterion.Restrictions.and;
import static org.hibernate.criterion.Restrictions.disjunction;
import static org.hibernate.criterion.Restrictions.eq;
import static org.hibernate.criterion.Restrictions.in;
import static org.hibernate.criterion.Restrictions.or;

import com.valdador.plugin.dashboard.DashboardSharingService;
import com.valdador.plugin.dashboard.internal.PrimaryDashboard;
import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;
import com.valdador.plugin.dashboard.persistence.DashboardDao;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.sql.JoinType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

@Repository
public class DashboardDaoImpl extends HibernateEditableDao<UserDashboard, Long> implements DashboardDao {

	@Autowired
	private DashboardSharingService sharingService;
	
	/**
	 * Subquery over DashboardShare rows aliased "share" that match the user; callers set the
	 * projection.
	 */
	private DetachedCriteria dashboardSharedCriteria(User user) {
		DetachedCriteria criteria = DetachedCriteria.forClass(DashboardShare.class, "share");
		criteria.add(dashboardSharedCriterion(user, "share"));
		
		return criteria;
	}
	
	private Disjunction dashboardSharedCriterion(User user, String alias) {
		Disjunction or = Restrictions.disjunction();
		
		// The ".class" property compares the share's Hibernate discriminator with the values ALL,
		// USER and GROUP.
		String type = alias + ".class";
		or.add(eq(type, "ALL"));
		
		or.add(and(eq(type, "USER"), eq(alias + ".user", user)));
		// The GROUP branch is left out for a user without groups, since an IN over an empty
		// collection would render as invalid SQL.
		if (!user.getGroups().isEmpty()) {
			or.add(and(eq(type, "GROUP"), in(alias + ".group", user.getGroups())));
		}
		
		return or;
	}

	/**
	 * Selects the PrimaryDashboard rows assigned to the user or to one of their groups, keeping
	 * only those whose dashboard the user owns or has a matching share for. Each row is projected
	 * to a pair of dashboard id and user name, getBestMatch chooses one id, and the dashboard is
	 * then loaded by that id.
	 */
	@Override
	public UserDashboard getUserPrimaryDashboard(User user) {
		Assert.notNull(user, "user must not be null");
		
		Criteria criteria = getSession().createCriteria(PrimaryDashboard.class);
		
		criteria.createAlias("dashboard", "dashboard", JoinType.INNER_JOIN);
		// A left join keeps group assignments, which have no user, and their user name column
		// comes back null.
		criteria.createAlias("user", "user", JoinType.LEFT_OUTER_JOIN);
		
		criteria.setProjection(projectionList()
			.add(property("dashboard.id"))
			.add(property("user.userName")));
		
		Disjunction primaryCondition = disjunction();
		primaryCondition.add(eq("user", user));
		if (!user.getGroups().isEmpty()) {
			primaryCondition.add(in("group", user.getGroups()));
		}
		
		// Projecting the share's dashboard lets propertyIn compare dashboard ids with the
		// subquery.
		DetachedCriteria shared = dashboardSharedCriteria(user)
			.setProjection(property("dashboard"));
		
		criteria.add(primaryCondition);
		criteria.add(or(
			eq("dashboard.owner", user), 
			Subqueries.propertyIn("dashboard", shared)));
		
		Long dashboardId = getBestMatch(criteria.list());
		
		if (dashboardId == null) {
			return null;
		}
		
		return get(dashboardId, "dashboardGadgets");
	}

	@Override
	public UserDashboard getGroupPrimaryDashboard(UserGroup group) {
		Assert.notNull(group, "group must not be null");
		
		Criteria criteria = getSession().createCriteria(PrimaryDashboard.class);
		// A JOIN fetch loads the dashboard in the same select, and uniqueResult throws if the
		// group has more than one PrimaryDashboard row.
		criteria.setFetchMode("dashboard", FetchMode.JOIN);
		criteria.add(eq("group", group));
		
		PrimaryDashboard dashboard = (PrimaryDashboard) criteria.uniqueResult();
		if (dashboard == null) {
			return null;
		}
		
		return dashboard.getDashboard();
	}
	
	/**
	 * Prefers a row assigned directly to the user over group assignments.
	 */
	private Long getBestMatch(List<Object[]> rows) {
		if (rows.isEmpty()) {
			return null;
		}
		
		// Column 1 is the user name, which is non-null only for a direct assignment. For rows [(7,
		// null), (9, "u1")] the loop returns 9, and for rows [(7, null), (8, null)] it falls
		// through and returns 7. No order is set on the query, so ties are resolved by row order.
		for (Object[] row : rows) {
			if (row[1] != null) {
				return (Long) row[0];
			}
		}
		
		return (Long) rows.get(0)[0];
	}

	@Override
	public UserDashboard getOldestAvailableDashboard(User user) {
		// A left join on shares lets an owned dashboard with no shares still qualify. Rows are
		// ordered by creationDate, and a single id is kept.
		Criteria criteria = getSession().createCriteria(UserDashboard.class);
		criteria.setFetchMode("dashboardGadgets", FetchMode.JOIN);
		criteria.createAlias("dashboardShares", "share", JoinType.LEFT_OUTER_JOIN);
		
		criteria.addOrder(Order.asc("creationDate"));
		criteria.setProjection(id());
		criteria.setMaxResults(1);
		
		Disjunction criterion = dashboardSharedCriterion(user, "share");
		// Ownership joins the same disjunction, so a dashboard qualifies when it is owned or
		// shared.
		criterion.add(eq("owner", user));
		criteria.add(criterion);
		
		// setMaxResults(1) keeps uniqueResult from seeing duplicates when the share join repeats a
		// dashboard.
		Long dashboardId = (Long) criteria.uniqueResult();
		if (dashboardId == null) {
			return null;
		}
		
		return get(dashboardId, "dashboardGadgets");
	}
	
	@Override
	public List<UserDashboard> getDashboardsOwnedByUser(String userLogin) {
		Criteria criteria = getSession().createCriteria(UserDashboard.class);
		// The owner join allows filtering on the login, and when no dashboard matches the result
		// is an empty list.
		criteria.createAlias("owner", "owner");
		criteria.add(eq("owner.userName", userLogin));
		@SuppressWarnings("unchecked")
		List<UserDashboard> dashboards = criteria.list();
		return dashboards;
	}

	@Override
	public void delete(UserDashboard entity) {
		// The bulk HQL delete clears the PrimaryDashboard rows first, so none is left pointing at
		// the removed dashboard.
		getSession().createQuery("delete from PrimaryDashboard where dashboard=:dashboard")
			.setEntity("dashboard", entity)
			.executeUpdate();
		super.delete(entity);
	}

}
