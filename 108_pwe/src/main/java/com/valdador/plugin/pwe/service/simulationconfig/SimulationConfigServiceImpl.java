/*
 * Reads and writes a user's simulation configuration through the DAO and converts between entity
 * and DTO with the builder. Reading falls back to the builder's no-argument build when the user
 * has nothing stored. Saving updates the stored entity field by field when one exists. Otherwise
 * it extracts a new entity from the DTO and saves it.
 */
package com.valdador.plugin.pwe.service.simulationconfig;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.dao.simulationconfig.SimulationConfigDao;
import com.valdador.plugin.pwe.model.simulationconfig.SimulationConfig;
import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;
import com.valdador.plugin.pwe.web.support.dto.simulationconfig.builder.SimulationConfigDtoBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(SimulationConfigService.class)
public class SimulationConfigServiceImpl implements SimulationConfigService {

	@Autowired
	private SimulationConfigDao simulationConfigDao;

	@Autowired
	private SimulationConfigDtoBuilder simulationConfigDtoBuilder;

	@Override
	public SimulationConfigDto getForUser(String userId) {

		SimulationConfig simulationConfig = simulationConfigDao
				.getForUser(userId);

		if (simulationConfig != null) {
			return simulationConfigDtoBuilder.build(simulationConfig);
		}

		return simulationConfigDtoBuilder.build();
	}

	@Override
	public boolean setForUser(String userId, SimulationConfigDto dto) {

		SimulationConfig simulationConfig = simulationConfigDao
				.getForUser(userId);

		if (simulationConfig != null) {
			// Copies seven fields onto the stored entity. Form display time and speed come from
			// the DTO's Value getters rather than plain getters.
			simulationConfig.setAnimationsOn(dto.getAnimationsOn());
			simulationConfig.setDistinctionColor(dto.getDistinctionColor());
			simulationConfig.setFitMap(dto.getFitMap());
			simulationConfig.setFormDisplayTime(dto.getFormDisplayTimeValue());
			simulationConfig.setShowForms(dto.getShowForms());
			simulationConfig.setShowSummary(dto.getShowSummary());
			simulationConfig.setSpeed(dto.getSpeedValue());

			simulationConfigDao.update(simulationConfig);
			// Update always reports true. The insert path reports true only when save returns a
			// non-null id, cast to Long.
			return true;
		} else {
			simulationConfig = simulationConfigDtoBuilder.extract(userId, dto);
			Long id = (Long) simulationConfigDao.save(simulationConfig);
			return id != null;
		}

	}

}
