/*
 * Repository for Permission rows, each identified by a scope and a value. It offers a filtered,
 * sorted page and a matching count that share one filter step, so page and total apply the same
 * restrictions. It also gives an exact lookup by scope and value, and a lookup of every permission
 * granted either to one user id or to any of a list of group names.
 */
package com.valdador.plugin.efaktura.dao.permission;

import com.valdador.plugin.efaktura.model.permission.Permission;
import com.valdador.plugin.efaktura.util.PermissionFilter;
import com.valdador.plugin.efaktura.util.PermissionScope;
import com.valdador.plugin.efaktura.util.SortDirection;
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

    @Override
    public List<Permission> get(final PermissionFilter filter, final int offset, final int limit, final String sortColumnName, final SortDirection direction) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);
        // Applying the same filter in count keeps the total consistent with the rows paged here.
        criteria = applyFilter(filter, criteria);
        criteria.addOrder(buildOrder(sortColumnName, direction));
        // offset and limit go to the inherited findByCriteria together with the filtered, ordered
        // criteria.
        return findByCriteria(criteria, offset, limit);
    }

    private DetachedCriteria applyFilter(final PermissionFilter filter, final DetachedCriteria criteria) {

        // filter must not be null; a blank scope or value adds no restriction, so an empty filter
        // matches every Permission.
        if (StringUtils.isNotBlank(filter.getScope())) {
            criteria.add(Restrictions.eq("scope", filter.getScope()));
        }
        if (StringUtils.isNotBlank(filter.getValue())) {
            // Case-insensitive substring match: a filter value "ab" becomes "%ab%" and matches a
            // stored value such as "xABy".
            criteria.add(Restrictions.ilike("value", "%" + filter.getValue() + "%"));
        }

        return criteria;
    }

    private Order buildOrder(final String sortColumnName, final SortDirection direction) {
        // direction must not be null, since switching on a null enum throws NullPointerException;
        // any constant other than DESC sorts ascending.
        switch (direction) {
            case DESC:
                return Order.desc(sortColumnName);
            case ASC:
            default:
                return Order.asc(sortColumnName);
        }
    }

    @Override
    public long count(final PermissionFilter filter) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);
        criteria = applyFilter(filter, criteria);
        return countByCriteria(criteria);
    }

    @Override
    public Permission get(final String scope, final String value) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);
        criteria.add(Restrictions.eq("scope", scope));
        criteria.add(Restrictions.eq("value", value));
        // Both scope and value must match exactly; the cast assumes findOne yields a Permission or
        // null.
        return (Permission) findOne(criteria);
    }

    @Override
    public List<Permission> get(final String userId, final List<String> userGroupNames) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Permission.class);
        // The disjunction ORs the criteria together: for user "u1" and groups ["g1","g2"] the
        // query matches scope USER with value u1, or scope GROUP with value g1, or scope GROUP
        // with value g2.
        Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(buildUserIdCriterion(userId));
        // A null or empty group list leaves only the user criterion in the disjunction.
        if (CollectionUtils.isNotEmpty(userGroupNames)) {
            for (String userGroupName : userGroupNames) {
                disjunction.add(buildUserGroupNameCriterion(userGroupName));
            }
        }
        criteria.add(disjunction);
        return findByCriteria(criteria);
    }

    private Criterion buildUserIdCriterion(final String userId) {
        // Scope is compared against the name PermissionScope.USER reports, so stored scope strings
        // must use that same name.
        return Restrictions.and(Restrictions.eq("scope", PermissionScope.USER.getName()), Restrictions.eq("value", userId));
    }

    private Criterion buildUserGroupNameCriterion(final String userGroupName) {
        return Restrictions.and(Restrictions.eq("scope", PermissionScope.GROUP.getName()), Restrictions.eq("value", userGroupName));
    }

}
