/*
 * Maps between a stored SimulationConfig and a SimulationConfigDto in both directions, and
 * supplies a default DTO when no saved config is used. Reading a config turns null flags into
 * false and a blank color into the default color; writing back copies every field as it is and
 * attaches the given user id.
 */
package com.valdador.plugin.pwe.web.support.dto.simulationconfig.builder;

import com.valdador.plugin.pwe.model.simulationconfig.SimulationConfig;
import com.valdador.plugin.pwe.web.support.dto.simulationconfig.SimulationConfigDto;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SimulationConfigDtoBuilder {

	/**
	 * These are the values used by the no-argument build(); only the color is also used as a
	 * fallback when a saved config has a blank color.
	 */
	private static final String DEFAULT_COLOR = "#f99b0c";
	private static final double DEFAULT_SPEED = 0.3;
	private static final int DEFAULT_FORM_DISPLAY_TIME = 6;

	public SimulationConfigDto build(SimulationConfig config) {
		SimulationConfigDto dto = new SimulationConfigDto();
		dto.setAnimationsOn(BooleanUtils.isTrue(config.getAnimationsOn()));
		dto.setDistinctionColor(resolveColor(config.getDistinctionColor()));
		dto.setFitMap(BooleanUtils.isTrue(config.getFitMap()));
		dto.setFormDisplayTimeValue(config.getFormDisplayTime());
		dto.setShowForms(BooleanUtils.isTrue(config.getShowForms()));
		dto.setShowSummary(BooleanUtils.isTrue(config.getShowSummary()));
		dto.setSpeedValue(config.getSpeed());
		return dto;
	}

	/**
	 * Null, empty or whitespace-only values such as "  " resolve to DEFAULT_COLOR.
	 */
	private String resolveColor(String color) {
		if (StringUtils.isNotBlank(color)) {
			return color;
		}
		return DEFAULT_COLOR;
	}

	/**
	 * The Boolean flags are left null here, not set to false.
	 */
	public SimulationConfigDto build() {
		SimulationConfigDto dto = new SimulationConfigDto();
		dto.setDistinctionColor(DEFAULT_COLOR);
		dto.setFormDisplayTimeValue(DEFAULT_FORM_DISPLAY_TIME);
		dto.setSpeedValue(DEFAULT_SPEED);
		return dto;
	}

	public SimulationConfig extract(String userId, SimulationConfigDto dto) {
		SimulationConfig config = new SimulationConfig();
		config.setAnimationsOn(dto.getAnimationsOn());
		config.setDistinctionColor(dto.getDistinctionColor());
		config.setFitMap(dto.getFitMap());
		config.setFormDisplayTime(dto.getFormDisplayTimeValue());
		config.setShowForms(dto.getShowForms());
		config.setShowSummary(dto.getShowSummary());
		config.setSpeed(dto.getSpeedValue());
		config.setUserId(userId);
		return config;
	}

}
