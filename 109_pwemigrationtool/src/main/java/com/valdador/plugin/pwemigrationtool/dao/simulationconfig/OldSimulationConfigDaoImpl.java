/*
 * Hibernate repository for OldSimulationConfig keyed by a String. Its findAll returns the
 * inherited getAll result inside a transaction, so the query has an open session.
 */
package com.valdador.plugin.pwemigrationtool.dao.simulationconfig;

import com.valdador.plugin.pwemigrationtool.model.simulationconfig.OldSimulationConfig;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OldSimulationConfigDaoImpl
        extends HibernateEditableDao<OldSimulationConfig, String>
        implements OldSimulationConfigDao {

    @Override
    @Transactional
    public List<OldSimulationConfig> findAll() {
        return getAll();
    }
}
