/*
 * Maps a user's simulation settings between the stored model and the web DTO, and supplies a
 * default DTO when there is no model. Building from a model turns unset flags into false and a
 * blank color into the default, while display time and speed pass through as stored. extract
 * copies the DTO back into a new model and attaches the caller's user id.
 */
package com.valdador.plugin.pwe.web.support.dto.simulationconfig.builder;

import com.valdador.plugin.pwe.model.simulationconfig.SimulationConfig;
import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SimulationConfigDtoBuilderImpl implements SimulationConfigDtoBuilder {

	/**
	 * The no-argument build uses all three defaults, while resolveColor uses only the color.
	 */
	private static final String DEFAULT_COLOR = "#f99b0c";
	private static final double DEFAULT_SPEED = 0.3;
	private static final int DEFAULT_FORM_DISPLAY_TIME = 6;
	
	@Override
	public SimulationConfigDto build(SimulationConfig simulationConfig) {
		SimulationConfigDto simulationConfigDto = new SimulationConfigDto();
		
		// BooleanUtils.isTrue treats null as false, so a flag the model never set shows as
		// switched off.
		simulationConfigDto.setAnimationsOn(BooleanUtils.isTrue(simulationConfig.getAnimationsOn()));
		simulationConfigDto.setDistinctionColor(resolveColor(simulationConfig.getDistinctionColor()));
		simulationConfigDto.setFitMap(BooleanUtils.isTrue(simulationConfig.getFitMap()));
		// Time and speed get no default here; the model's values go straight to the DTO.
		simulationConfigDto.setFormDisplayTimeValue(simulationConfig.getFormDisplayTime());
		simulationConfigDto.setShowForms(BooleanUtils.isTrue(simulationConfig.getShowForms()));
		simulationConfigDto.setShowSummary(BooleanUtils.isTrue(simulationConfig.getShowSummary()));
		simulationConfigDto.setSpeedValue(simulationConfig.getSpeed());
		
		return simulationConfigDto;
	}

	private String resolveColor(String configValue) {
		if (StringUtils.isNotBlank(configValue)) {
			return configValue;
		}
		return DEFAULT_COLOR;
	}

	@Override
	public SimulationConfigDto build() {
		SimulationConfigDto simulationConfigDto = new SimulationConfigDto();
		
		simulationConfigDto.setDistinctionColor(DEFAULT_COLOR);
		simulationConfigDto.setFormDisplayTimeValue(DEFAULT_FORM_DISPLAY_TIME);
		simulationConfigDto.setSpeedValue(DEFAULT_SPEED);
		
		return simulationConfigDto;
	}

	@Override
	public SimulationConfig extract(String userId, SimulationConfigDto simulationConfigDto) {
		SimulationConfig simulationConfig = new SimulationConfig();
		
		simulationConfig.setAnimationsOn(simulationConfigDto.getAnimationsOn());
		// The color is not resolved on the way in, so a blank value is stored as given and
		// replaced by the default only when built again.
		simulationConfig.setDistinctionColor(simulationConfigDto.getDistinctionColor());
		simulationConfig.setFitMap(simulationConfigDto.getFitMap());
		simulationConfig.setFormDisplayTime(simulationConfigDto.getFormDisplayTimeValue());
		simulationConfig.setShowForms(simulationConfigDto.getShowForms());
		simulationConfig.setShowSummary(simulationConfigDto.getShowSummary());
		simulationConfig.setSpeed(simulationConfigDto.getSpeedValue());
		// The user id comes from the caller, not from the DTO.
		simulationConfig.setUserId(userId);
		
		return simulationConfig;
	}

}
