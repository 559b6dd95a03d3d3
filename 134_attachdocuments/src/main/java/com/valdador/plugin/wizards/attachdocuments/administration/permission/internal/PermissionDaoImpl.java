/*
 * Implements the access-check queries with Hibernate criteria on the Permission entity. Both
 * queries keep only permissions whose resource is in the given list of users and groups.
 */
package com.valdador.plugin.wizards.attachdocuments.administration.permission.internal;

import com.valdador.plugin.wizards.attachdocuments.administration.AccessResource;
import com.valdador.plugin.wizards.attachdocuments.administration.Permission;
import com.valdador.plugin.wizards.attachdocuments.administration.permission.PermissionDao;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PermissionDaoImpl extends HibernateEditableDao<Permission, Long> implements PermissionDao {

    @Override
    public long findCompatibleGlobalPermissionsCount(final List<AccessResource> userAndGroups) {
        final DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.in("resource", userAndGroups));
        // A null processDefId is what marks a permission as global, so only those permissions are
        // counted.
        dc.add(Restrictions.isNull("processDefId"));
        return countByCriteria(dc);
    }

    @Override
    public List<Permission> findCompatiblePermissions(final List<AccessResource> userAndGroups, final List<String> processDefIds) {
        final DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.in("resource", userAndGroups));
        // Global permissions, whose processDefId is null, never satisfy this IN filter, so only
        // process-specific permissions are returned.
        dc.add(Restrictions.in("processDefId", processDefIds));
        return findByCriteria(dc);
    }
}
