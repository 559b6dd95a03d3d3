/*
 * Data access contract for OldSimulationConfig rows keyed by a String, with a bulk read of every
 * row.
 */
package com.valdador.plugin.pwemigrationtool.dao.simulationconfig;

import com.valdador.plugin.pwemigrationtool.model.simulationconfig.OldSimulationConfig;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface OldSimulationConfigDao extends EditableDao<OldSimulationConfig, String> {
    List<OldSimulationConfig> findAll();
}
