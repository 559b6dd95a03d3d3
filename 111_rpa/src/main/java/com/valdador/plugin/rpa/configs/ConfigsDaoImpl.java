/*
 * Provides Hibernate-backed persistence for Config records, taking all of its behaviour from the
 * generic editable DAO.
 */
package com.valdador.plugin.rpa.configs;

import com.valdador.plugin.rpa.configs.entities.Config;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ConfigsDaoImpl extends HibernateEditableDao<Config, String> implements ConfigsDao {
}
