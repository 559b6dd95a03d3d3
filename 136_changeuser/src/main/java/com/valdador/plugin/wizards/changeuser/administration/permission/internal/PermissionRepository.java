/*
 * Hibernate data access for Permission records, with two extra queries used by the user permission
 * check.
 */
package com.valdador.plugin.wizards.changeuser.administration.permission.internal;

import com.valdador.plugin.wizards.changeuser.administration.AccessResource;
import com.valdador.plugin.wizards.changeuser.administration.Permission;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class PermissionRepository extends HibernateEditableDao<Permission, Long> {

    /**
     * Counts global permissions, those with no process definition id, held by any of the given
     * resources. A count above zero grants access to everything.
     */
    public long findCompatibleGlobalPermissionsCount(List<AccessResource> resources) {
        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.in("resource", resources));
        dc.add(Restrictions.isNull("processDefId"));
        return countByCriteria(dc);
    }

    /**
     * Returns the permissions of any given resource that are limited to any of the given process
     * definition ids. The caller then checks each id on its own.
     */
    public List<Permission> findCompatiblePermissions(List<AccessResource> resources, List<String> processDefIds) {
        DetachedCriteria dc = DetachedCriteria.forClass(Permission.class);
        dc.add(Restrictions.in("resource", resources));
        dc.add(Restrictions.in("processDefId", processDefIds));
        return findByCriteria(dc);
    }
}
