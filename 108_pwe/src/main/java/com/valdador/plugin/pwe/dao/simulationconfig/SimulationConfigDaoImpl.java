/*
 * Finds a user's SimulationConfig through the inherited single-result lookup on the userId
 * property; no criteria are built here.
 */
package com.valdador.plugin.pwe.dao.simulationconfig;

import com.valdador.plugin.pwe.model.simulationconfig.SimulationConfig;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class SimulationConfigDaoImpl extends HibernateEditableDao<SimulationConfig, Long> implements SimulationConfigDao {

    @Override
    public SimulationConfig getForUser(String userId) {
        return findOneByProperty("userId", userId);
    }
}
