/*
 * Hibernate-backed ConnectionDao registered as the "connectionDao" Spring bean. All of its
 * behavior comes from HibernateEditableDao.
 */
package com.valdador.plugin.datasource.jdbc.db;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository("connectionDao")
public class ConnectionDaoImpl extends HibernateEditableDao<ConnectionConfiguration, String>
        implements ConnectionDao {

}
