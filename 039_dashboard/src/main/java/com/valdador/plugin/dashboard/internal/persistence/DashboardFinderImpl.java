/*
 * Runs read-only paged searches for the dashboards a user created, those shared to the user by
 * others, and those the user can see either way, each returning a total with one page. A page is
 * produced in two steps: a first query pages over distinct ids only, then a second query loads
 * those dashboards with their shares fetched. DISTINCT_ROOT_ENTITY collapses join duplicates in
 * the second query, and the sort is applied again there. Paging the fetch join directly would
 * count join rows rather than dashboards. The overloads without Pagination pass a page holding
 * every row.
 */
package com.valdador.plugin.dashboard.internal.persistence;

import static org.hibernate.FetchMode.JOIN;
import static org.hibernate.criterion.Projections.countDistinct;
import static org.hibernate.criterion.Projections.distinct;
import static org.hibernate.criterion.Projections.id;
import static org.hibernate.criterion.Projections.property;
import static org.hibernate.criterion.Projections.rowCount;
import static org.hibernate.criterion.Restrictions.and;
import static org.hibernate.criterion.Restrictions.eq;
import static org.hibernate.criterion.Restrictions.in;

import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.persistence.DashboardFinder;
import com.valdador.plugin.dashboard.persistence.Pagination;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

@Component
@Transactional(readOnly = true)
public class DashboardFinderImpl implements DashboardFinder {

	@Autowired
    private SessionFactory sessionFactory;
	
	private Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Returns a new Criteria on every call, because findCreatedBy needs separate id, count and
	 * load queries and a Criteria keeps its projection, paging and order once set.
	 */
	private Criteria createdCriteria(User user) {
        return getSession().createCriteria(UserDashboard.class)
        	.add(eq("owner", user));
	}
	
	@Override
	public CountedResult<UserDashboard> findCreatedBy(User user, Pagination pagination) {
		Criteria criteria = createdCriteria(user);
		
		@SuppressWarnings("unchecked")
		List<Long> ids = applyPagination(criteria, pagination)
			.setProjection(property("id"))
			.list();
		// An empty id page returns at once with total 0, skipping the count and load queries.
		if (ids.isEmpty()) {
			return new CountedResult<UserDashboard>(0, new ArrayList<UserDashboard>());
		}
		
		Long total = (Long) createdCriteria(user)
			.setProjection(rowCount())
			.uniqueResult();
		
		// ids is non-empty here, so the IN restriction is never empty.
		@SuppressWarnings("unchecked")
		List<UserDashboard> dashboards = createdCriteria(user)
			.add(in("id", ids))
			.addOrder(order(pagination))
			.setFetchMode("dashboardShares", JOIN)
			.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY)
			.list();
		
		return new CountedResult<UserDashboard>(total, dashboards);
	}
	
	@Override
	public CountedResult<UserDashboard> findSharedTo(User user, Pagination pagination) {
		// The inner join keeps only dashboards with a matching share, and dashboards the user owns
		// are excluded.
		DetachedCriteria shared = sharedToCriteria(user);
		shared.add(Restrictions.not(eq("owner", user)));
		
		Criteria criteria = shared.getExecutableCriteria(getSession());
		
		// Counts distinct ids because a dashboard matching several shares, for example both an ALL
		// and a GROUP share, yields one row per share and is counted once.
		long total = (long) criteria.setProjection(countDistinct("id")).uniqueResult();
		if (total == 0) {
			return new CountedResult<>(0, new ArrayList<>());
		}
		
		// Setting a new projection replaces the count on the same criteria with distinct ids.
		criteria.setProjection(distinct(id()));
		
		@SuppressWarnings("unchecked")
		List<Long> ids = applyPagination(criteria, pagination, false).list();
		
		Criteria full = getSession().createCriteria(UserDashboard.class);
		full.add(in("id", ids));
		full.setFetchMode("dashboardShares", FetchMode.JOIN);
		full.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		full.addOrder(order(pagination));
		
		@SuppressWarnings("unchecked")
		List<UserDashboard> dashboards = full.list();
		
		return new CountedResult<UserDashboard>(total, dashboards);
	}
	
	private DetachedCriteria sharedToCriteria(User user) {
		Assert.notNull(user, "user must not be null");
		
		DetachedCriteria criteria = DetachedCriteria.forClass(UserDashboard.class);
		criteria.createAlias("dashboardShares", "share");
		criteria.add(sharedDisjunction(user));
		
		return criteria;
	}
	
	/**
	 * Uses the same share rule as the DAO with a fixed "share" alias. GROUP is omitted for a user
	 * without groups so that the IN is never empty.
	 */
	private Disjunction sharedDisjunction(User user) {
		Disjunction or = Restrictions.disjunction();
		
		or.add(eq("share.class", "ALL"));
		
		or.add(and(eq("share.class", "USER"), eq("share.user", user)));
		if (!user.getGroups().isEmpty()) {
			or.add(and(eq("share.class", "GROUP"), in("share.group", user.getGroups())));
		}
		
		return or;
	}
	
	@Override
	public CountedResult<UserDashboard> findAvailableTo(
			User user, Pagination pagination) {
		DetachedCriteria dc = DetachedCriteria.forClass(UserDashboard.class);
		// A left join keeps owned dashboards that have no shares, and ownership is then added to
		// the same disjunction.
		dc.createAlias("dashboardShares", "share", JoinType.LEFT_OUTER_JOIN);
		
		Disjunction disjunction = sharedDisjunction(user);
        disjunction.add(eq("owner", user));
		dc.add(disjunction);
		
		Criteria criteria2 = dc.getExecutableCriteria(getSession());
		
		long total = (long) criteria2.setProjection(countDistinct("id")).uniqueResult();
		if (total == 0) {
			return new CountedResult<>(0, new ArrayList<>());
		}
		
		criteria2.setProjection(distinct(id()));
		
		@SuppressWarnings("unchecked")
		List<Long> ids = applyPagination(criteria2, pagination, false).list();
		
		Criteria full = getSession().createCriteria(UserDashboard.class);
		full.add(in("id", ids));
		full.setFetchMode("dashboardShares", JOIN);
		full.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		full.addOrder(order(pagination));
		
		@SuppressWarnings("unchecked")
		List<UserDashboard> dashboards = full.list();
		
		return new CountedResult<UserDashboard>(total, dashboards);
	}
	
	@Override
	public CountedResult<UserDashboard> findAvailableTo(UserGroup group, Pagination pagination) {
		// TODO implement
		return null;
	}
	
	/**
	 * Each unpaged overload delegates with all().
	 */
	@Override
	public CountedResult<UserDashboard> findCreatedBy(User user) {
		return findCreatedBy(user, all());
	}

	@Override
	public CountedResult<UserDashboard> findSharedTo(User user) {
		return findSharedTo(user, all());
	}

	@Override
	public CountedResult<UserDashboard> findAvailableTo(User user) {
		return findAvailableTo(user, all());
	}

	@Override
	public CountedResult<UserDashboard> findAvailableTo(UserGroup group) {
		return findAvailableTo(group, all());
	}

	/**
	 * Every row from the first, in the default order.
	 */
	private static Pagination all() {
		Pagination all = new Pagination();
		all.setLimit(Integer.MAX_VALUE);
		return all;
	}

	/**
	 * The default is name ascending. When a sort is set, a dir of "asc" in any case sorts
	 * ascending and any other dir, including null, sorts descending, so sort "creationDate" with
	 * dir null gives creationDate descending. The sort text is used directly as a property name.
	 */
	private Order order(Pagination pagination) {
		Order order = Order.asc("name");
		if (StringUtils.hasText(pagination.getSort())) {
			order = "asc".equalsIgnoreCase(pagination.getDir()) ? 
					Order.asc(pagination.getSort()) : Order.desc(pagination.getSort());
		}
		return order;
	}

	private Criteria applyPagination(Criteria criteria, Pagination pagination) {
		return applyPagination(criteria, pagination, true);
	}
	
	/**
	 * setFirstResult takes the start offset and setMaxResults the page size, and the order flag
	 * lets callers that page distinct ids skip ORDER BY.
	 */
	private Criteria applyPagination(Criteria criteria, Pagination pagination, boolean order) {
		criteria.setFirstResult(pagination.getStart());
		criteria.setMaxResults(pagination.getLimit());
		if (order) {
			criteria.addOrder(order(pagination));
		}
		
		return criteria;
	}

}
