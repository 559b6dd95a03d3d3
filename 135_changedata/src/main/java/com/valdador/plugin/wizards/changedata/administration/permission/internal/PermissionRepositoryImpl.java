/*
 * Hibernate-backed Spring repository for Permission entities with Long ids; it adds nothing to the
 * generic editable DAO it extends.
 */
package com.valdador.plugin.wizards.changedata.administration.permission.internal;

import com.valdador.plugin.wizards.changedata.administration.Permission;
import com.valdador.plugin.wizards.changedata.administration.permission.PermissionRepository;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class PermissionRepositoryImpl extends HibernateEditableDao<Permission, Long> implements PermissionRepository {

}
