// Stands in for the workflow server's UserFinder: reads users from the host database.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.administration.structure.role.RoleFilter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.hibernate.HibernateFilter;
import com.valdador.pwfl.standin.EntityFinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;

public class UserFinder extends EntityFinder<User> {

	public UserFinder() {
		super(User.class);
	}

	public User findByUserName(String userName, String... fetch) {
		if (userName == null) {
			return null;
		}
		return single(query("from User u where u.userName = :userName", parameter("userName", userName)));
	}

	/** With onlyActive set, an inactive user is not found. */
	public User findByUserName(String userName, Boolean onlyActive, String... fetch) {
		User user = findByUserName(userName);
		return user != null && Boolean.TRUE.equals(onlyActive) && !Boolean.TRUE.equals(user.isActive()) ? null : user;
	}

	public List<User> findByGroup(String groupName) {
		return query("select distinct u from User u join u.groups g where g.name = :name", parameter("name", groupName));
	}

	public List<User> findByGroups(List<String> groupNames) {
		if (groupNames == null || groupNames.isEmpty()) {
			return new ArrayList<User>();
		}
		return query("select distinct u from User u join u.groups g where g.name in (:names)", parameter("names", groupNames));
	}

	/** Users holding a position in the organizational unit with the given symbol. */
	public List<User> findByOU(String unitSymbol) {
		return query("select distinct p.user from Position p where p.user is not null and p.organizationalUnit.symbol = :symbol",
				parameter("symbol", unitSymbol));
	}

	/** Users holding a position that has the role with the given id. */
	public List<User> findByRoleId(Long roleId) {
		return query("select distinct p.user from Position p join p.roles r where p.user is not null and r.id = :roleId",
				parameter("roleId", roleId));
	}

	/** Users holding a position with a role that matches any of the filters. */
	public List<User> findByRoles(List<RoleFilter> filters) {
		Set<User> users = new LinkedHashSet<User>();
		for (RoleFilter filter : filters) {
			StringBuilder hql = new StringBuilder("select distinct p.user from Position p join p.roles r where p.user is not null and r.roleId in (:roleIds)");
			Map<String, Object> parameters = new java.util.HashMap<String, Object>();
			parameters.put("roleIds", filter.getRoleIds());
			if (filter.getPackageId() != null) {
				hql.append(" and r.packageId = :packageId");
				parameters.put("packageId", filter.getPackageId());
			}
			if (filter.getProcessDefId() != null) {
				hql.append(" and r.processDefId = :processDefId");
				parameters.put("processDefId", filter.getProcessDefId());
			}
			if (filter.getRoleIds() != null && !filter.getRoleIds().isEmpty()) {
				users.addAll(query(hql.toString(), parameters));
			}
		}
		return new ArrayList<User>(users);
	}

	/** One page of the users matching all the filters, sorted by the sorter (by id without one); a limit of 0 means all. */
	public CountedResult<User> findByFilters(List<HibernateFilter> filters, Sorter sorter, int start, int limit) {
		DetachedCriteria criteria = DetachedCriteria.forClass(User.class);
		if (filters != null) {
			for (HibernateFilter filter : filters) {
				criteria.add(filter.toCriterion());
			}
		}
		long total = count(criteria);
		if (sorter != null && sorter.getProperty() != null) {
			criteria.addOrder(sorter.getDirection() == com.valdador.pwfl.search.SortDirection.DESC
					? Order.desc(sorter.getProperty()) : Order.asc(sorter.getProperty()));
		} else {
			criteria.addOrder(Order.asc("objectId"));
		}
		return new CountedResult<User>(total, findByCriteria(criteria, start, limit));
	}
}
