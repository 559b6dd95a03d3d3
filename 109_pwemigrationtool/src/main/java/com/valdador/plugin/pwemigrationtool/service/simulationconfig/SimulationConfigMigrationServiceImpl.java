/*
 * Moves every old simulation configuration into the new simulation-config service. Each record is
 * turned into a DTO by the injected builder and stored under the record's user id. Nothing catches
 * exceptions, so a failure on one record ends the loop and propagates to the caller.
 */
package com.valdador.plugin.pwemigrationtool.service.simulationconfig;

import com.valdador.plugin.pwe.service.simulationconfig.SimulationConfigService;
import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;
import com.valdador.plugin.pwemigrationtool.dao.simulationconfig.OldSimulationConfigDao;
import com.valdador.plugin.pwemigrationtool.model.simulationconfig.OldSimulationConfig;
import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;
import com.valdador.plugin.pwemigrationtool.web.support.dto.simulationconfig.builder.SimulationConfigDtoBuilder;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("simulationConfigMigrationService")
public class SimulationConfigMigrationServiceImpl implements MigrationService {
	
	@Autowired
	private OldSimulationConfigDao oldSimulationConfigDao;
	@Autowired
	private SimulationConfigService simulationConfigService;
	@Autowired
	private SimulationConfigDtoBuilder simulationConfigDtoBuilder;

	@Override
	public void migrate() {
		List<OldSimulationConfig> configs = oldSimulationConfigDao.findAll();
		if (CollectionUtils.isNotEmpty(configs)) {
			for (OldSimulationConfig config : configs) {
				// Records are handled in DAO order, and a later record with the same user id is
				// set after an earlier one.
				migrate(config);
			}
		}
	}
	
	private void migrate(OldSimulationConfig config) {
		String userId = config.getUserId();
		// The builder alone decides how old fields map onto the DTO.
		SimulationConfigDto dto = simulationConfigDtoBuilder.build(config);
		simulationConfigService.setForUser(userId, dto);
	}

}
