/*
 * Contract for converting an OldSimulationConfig into the SimulationConfigDto used by the pwe web
 * layer.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.simulationconfig.builder;

import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;
import com.valdador.plugin.pwemigrationtool.model.simulationconfig.OldSimulationConfig;

public interface SimulationConfigDtoBuilder {

	SimulationConfigDto build(OldSimulationConfig simulationConfig);
}
