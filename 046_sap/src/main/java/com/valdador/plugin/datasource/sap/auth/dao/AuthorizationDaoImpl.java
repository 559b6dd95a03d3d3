/*
 * Provides the Hibernate-backed authorization DAO under the bean name authorizationDao. All of its
 * behaviour comes from HibernateEditableDao.
 */
package com.valdador.plugin.datasource.sap.auth.dao;

import com.valdador.plugin.datasource.sap.auth.entities.AuthorizationConfig;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository("authorizationDao")
public class AuthorizationDaoImpl extends HibernateEditableDao<AuthorizationConfig, String> implements AuthorizationDao {
}
