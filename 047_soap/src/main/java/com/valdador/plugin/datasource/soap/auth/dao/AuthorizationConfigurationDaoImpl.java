package com.valdador.plugin.datasource.soap.auth.dao;

import com.valdador.plugin.datasource.soap.auth.domain.AuthorizationConfiguration;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * Provider for authorization configuration
 */
@Repository
public class AuthorizationConfigurationDaoImpl extends HibernateEditableDao<AuthorizationConfiguration, String>
        implements AuthorizationConfigurationDao {

}
