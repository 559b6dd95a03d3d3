/*
 * Declares a lookup of the SimulationConfig stored for one user id.
 */
package com.valdador.plugin.pwe.dao.simulationconfig;

import com.valdador.plugin.pwe.model.simulationconfig.SimulationConfig;
import com.valdador.pwfl.support.EditableDao;

public interface SimulationConfigDao extends EditableDao<SimulationConfig, Long> {

    SimulationConfig getForUser(String userId);
}
