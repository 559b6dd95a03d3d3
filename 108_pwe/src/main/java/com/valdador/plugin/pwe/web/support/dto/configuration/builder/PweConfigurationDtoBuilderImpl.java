/*
 * Builds the editor configuration for one of four modes: current activity map, simulation, process
 * preview and edition. Each public method starts from initialize, which sets only the language. It
 * then sets all four mode flags with exactly one true, decides whether the default user
 * configuration may be used, and attaches a sub-configuration. Both simulation-style modes get one
 * from the simulation builder, preview gets one from the process preview builder, and edition gets
 * none.
 */
package com.valdador.plugin.pwe.web.support.dto.configuration.builder;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.configuration.ProcessPreviewConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.SimulationConfigurationDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PweConfigurationDtoBuilderImpl implements PweConfigurationDtoBuilder {

	@Autowired
	private SimulationConfigurationDtoBuilder simulationConfigurationDtoBuilder;

	@Autowired
	private ProcessPreviewConfigurationDtoBuilder processPreviewConfigurationDtoBuilder;

	@Override
	public PweConfigurationDto buildForCurrentActivityMapMode(String processDefId, String processId,
			String activityDefId, HistoryVariable[] historyVars) {
		PweConfigurationDto dto = this.initialize();

		// Every builder sets all four flags explicitly, so exactly one is true in each result. A
		// new mode therefore needs its flag set in all four methods.
		dto.setCurrentActivityMapMode(true);
		dto.setSimulationMode(false);
		dto.setProcessPreviewMode(false);
		dto.setEditionMode(false);

		dto.setCanUseDefaultUserConfig(true);

		// Arguments pass through unchanged to the simulation builder's activity-map variant;
		// unlike simulation mode, this variant also forwards the activity definition id.
		dto.setSimulation(this.buildSimulationForCurrentActivityMapMode(processDefId, processId, activityDefId,
				historyVars));

		return dto;
	}

	private SimulationConfigurationDto buildSimulationForCurrentActivityMapMode(String processDefId, String processId,
			String activityDefId, HistoryVariable[] historyVars) {
		return this.simulationConfigurationDtoBuilder.buildForCurrentActivityMapMode(processDefId, processId,
				activityDefId, historyVars);
	}

	@Override
	public PweConfigurationDto buildForSimulationMode(String processDefId, String processId,
			HistoryVariable[] historyVars) {
		PweConfigurationDto dto = this.initialize();

		dto.setCurrentActivityMapMode(false);
		dto.setSimulationMode(true);
		dto.setProcessPreviewMode(false);
		dto.setEditionMode(false);

		dto.setCanUseDefaultUserConfig(true);

		dto.setSimulation(this.buildSimulationForSimulationMode(processDefId, processId, historyVars));

		return dto;
	}

	private SimulationConfigurationDto buildSimulationForSimulationMode(String processDefId, String processId,
			HistoryVariable[] historyVars) {
		return this.simulationConfigurationDtoBuilder.buildForSimulationMode(processDefId, processId, historyVars);
	}

	@Override
	public PweConfigurationDto buildForProcessPreviewMode(String processDefId) {
		PweConfigurationDto dto = this.initialize();

		dto.setCurrentActivityMapMode(false);
		dto.setSimulationMode(false);
		dto.setProcessPreviewMode(true);
		dto.setEditionMode(false);

		dto.setCanUseDefaultUserConfig(true);

		dto.setProcessPreview(this.buildProcessPreview(processDefId));

		return dto;
	}

	private ProcessPreviewConfigurationDto buildProcessPreview(String processDefId) {
		return this.processPreviewConfigurationDtoBuilder.build(processDefId);
	}

	@Override
	public PweConfigurationDto buildForEditionMode() {
		PweConfigurationDto dto = this.initialize();

		dto.setCurrentActivityMapMode(false);
		dto.setSimulationMode(false);
		dto.setProcessPreviewMode(false);
		dto.setEditionMode(true);

		// Edition is the only mode that disallows the default user configuration, and the only one
		// that leaves both the simulation and process preview parts unset.
		dto.setCanUseDefaultUserConfig(false);

		return dto;
	}

	/**
	 * The language is read from PweUtils.getLanguage at the moment each configuration is built.
	 */
	private PweConfigurationDto initialize() {
		PweConfigurationDto dto = new PweConfigurationDto();

		dto.setLanguage(PweUtils.getLanguage());

		return dto;
	}

}
