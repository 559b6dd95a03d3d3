/*
 * Spring-managed repository for Permission entities with Long ids, inheriting all of its data
 * access from HibernateEditableDao.
 */
package com.valdador.plugin.oci.administration.permissions.internal;

import com.valdador.plugin.oci.administration.permissions.Permission;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class PermissionsRepository extends HibernateEditableDao<Permission, Long>{
}
