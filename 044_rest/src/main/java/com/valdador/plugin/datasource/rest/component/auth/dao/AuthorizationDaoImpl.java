/*
 * Spring repository that gives AuthorizationConfiguration, keyed by its String id, the inherited
 * HibernateEditableDao access.
 */
package com.valdador.plugin.datasource.rest.component.auth.dao;

import com.valdador.plugin.datasource.rest.component.auth.domain.AuthorizationConfiguration;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class AuthorizationDaoImpl extends HibernateEditableDao<AuthorizationConfiguration, String> implements AuthorizationDao {
}
