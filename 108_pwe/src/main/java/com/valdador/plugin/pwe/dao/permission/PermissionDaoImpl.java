/*
 * Builds Hibernate criteria queries for Permission rows and runs them through the inherited
 * editable-DAO helpers. The paged list and the count share one filter step, so a page and its
 * total apply the same restrictions. A user lookup combines one user clause with one clause per
 * group name in a single OR.
 */
package com.valdador.plugin.pwe.dao.permission;

import com.valdador.plugin.pwe.model.permission.Permission;
import com.valdador.plugin.pwe.util.PermissionFilter;
import com.valdador.plugin.pwe.util.PermissionScope;
import com.valdador.plugin.pwe.util.SortDirection;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PermissionDaoImpl extends HibernateEditableDao<Permission, Long> implements PermissionDao {

	/**
	 * Filters first, then orders by the given column, then passes offset and limit to the
	 * inherited helper.
	 */
	@Override
	public List<Permission> get(PermissionFilter filter, int offset, int limit, String sortColumnName, SortDirection direction) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);

		criteria = applyFilter(filter, criteria);

		criteria.addOrder(buildOrder(sortColumnName, direction));

		return findByCriteria(criteria, offset, limit);
	}

	private DetachedCriteria applyFilter(PermissionFilter filter, DetachedCriteria criteria) {
		// A blank scope or value adds no restriction, so an empty filter selects every Permission.
		// A value matches case-insensitively anywhere in the column, so "adm" matches "Admin".
		if (StringUtils.isNotBlank(filter.getScope())) {
			criteria.add(Restrictions.eq("scope", filter.getScope()));
		}
		if (StringUtils.isNotBlank(filter.getValue())) {
			criteria.add(Restrictions.ilike("value", "%" + filter.getValue() + "%"));
		}

		return criteria;
	}

	private Order buildOrder(String sortColumnName, SortDirection direction) {
		// DESC sorts descending, and any other direction falls back to ascending.
		switch (direction) {
			case DESC:
				return Order.desc(sortColumnName);
			default:
				return Order.asc(sortColumnName);
		}
	}

	@Override
	public long count(PermissionFilter filter) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);

		criteria = applyFilter(filter, criteria);

		return countByCriteria(criteria);
	}

	/**
	 * Both scope and value must match exactly, unlike the substring match used by the filter.
	 */
	@Override
	public Permission get(String scope, String value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);
		criteria.add(Restrictions.eq("scope", scope));
		criteria.add(Restrictions.eq("value", value));

		return (Permission) findOne(criteria);
	}

	@Override
	public List<Permission> get(String userId, List<String> userGroupNames) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);

		// User "u1" with groups ["a","b"] yields (USER,u1) OR (GROUP,a) OR (GROUP,b). A null or
		// empty group list leaves only the user alternative.
		Disjunction disjunction = Restrictions.disjunction();
		disjunction.add(buildUserIdCriterion(userId));
		if (CollectionUtils.isNotEmpty(userGroupNames)) {
			for (String userGroupName : userGroupNames) {
				disjunction.add(buildUserGroupNameCriterion(userGroupName));
			}
		}

		criteria.add(disjunction);

		return findByCriteria(criteria);
	}

	private Criterion buildUserIdCriterion(String userId) {
		return Restrictions.and(
				Restrictions.eq("scope", PermissionScope.USER.getName()),
				Restrictions.eq("value", userId)
		);
	}

	private Criterion buildUserGroupNameCriterion(String userGroupName) {
		return Restrictions.and(
				Restrictions.eq("scope", PermissionScope.GROUP.getName()),
				Restrictions.eq("value", userGroupName)
		);
	}
}
