/*
 * Hibernate repository for OldUserConfig keyed by a String. Its findAll returns the inherited
 * getAll result inside a transaction, so the query has an open session.
 */
package com.valdador.plugin.pwemigrationtool.dao.userconfig;

import com.valdador.plugin.pwemigrationtool.model.userconfig.OldUserConfig;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OldUserConfigDaoImpl
        extends HibernateEditableDao<OldUserConfig, String>
        implements OldUserConfigDao {

    @Override
    @Transactional
    public List<OldUserConfig> findAll() {
        return getAll();
    }
}
