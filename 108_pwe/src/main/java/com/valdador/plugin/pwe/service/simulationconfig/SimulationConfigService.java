/*
 * Declares reading and saving the simulation configuration of one user.
 */
package com.valdador.plugin.pwe.service.simulationconfig;

import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;

public interface SimulationConfigService {

	SimulationConfigDto getForUser(String userId);

	boolean setForUser(String userId, SimulationConfigDto simulationConfigDto);

}
