/*
 * Spring component that maps an OldSimulationConfig onto a new SimulationConfigDto, normalising
 * flags and the colour while copying the timing values directly. Each Boolean flag is reduced to a
 * plain true or false, and a blank distinction colour is replaced through resolveColor.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.simulationconfig.builder;

import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;
import com.valdador.plugin.pwemigrationtool.model.simulationconfig.OldSimulationConfig;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SimulationConfigDtoBuilderImpl implements SimulationConfigDtoBuilder {

	/**
	 * Fallback used by resolveColor when the stored colour is missing or blank.
	 */
	private static final String DEFAULT_COLOR = "#f99b0c";

	@Override
	public SimulationConfigDto build(OldSimulationConfig simulationConfiguration) {
		SimulationConfigDto simulationConfig = new SimulationConfigDto();

		// BooleanUtils.isTrue yields true only for Boolean.TRUE, so a null or FALSE flag becomes
		// false.
		simulationConfig.setAnimationsOn(BooleanUtils.isTrue(simulationConfiguration.getAnimationsOn()));
		simulationConfig.setDistinctionColor(resolveColor(simulationConfiguration.getDistinctionColor()));
		simulationConfig.setFitMap(BooleanUtils.isTrue(simulationConfiguration.getFitMap()));
		// Display time and speed are copied without conversion or defaulting.
		simulationConfig.setFormDisplayTimeValue(simulationConfiguration.getFormDisplayTime());
		simulationConfig.setShowForms(BooleanUtils.isTrue(simulationConfiguration.getShowForms()));
		simulationConfig.setShowSummary(BooleanUtils.isTrue(simulationConfiguration.getShowSummary()));
		simulationConfig.setSpeedValue(simulationConfiguration.getSpeed());

		return simulationConfig;
	}

	/**
	 * Returns the input when it has any non-whitespace character, otherwise DEFAULT_COLOR; for
	 * example null, "" and "  " all give the default.
	 */
	private String resolveColor(String color) {
		if (StringUtils.isNotBlank(color)) {
			return color;
		}
		return DEFAULT_COLOR;
	}
}
