/*
 * Lists the CSS files for the program and administration views as StyleDto lists. Each list comes
 * from one resource pattern, resolved through PluginService and mapped by StyleDtoBuilder.
 */
package com.valdador.plugin.pwe.service.module;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.web.support.dto.module.StyleDto;
import com.valdador.plugin.pwe.web.support.dto.module.builder.StyleDtoBuilder;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class StyleService {

	/**
	 * Program styles come from a dist folder, while administration styles are read directly from
	 * their folder.
	 */
	private static final String PROGRAM_RESOURCES_LOCATION_PATTERN = "/resources/style/program/dist/*.css";
	private static final String ADMINISTRATION_RESOURCES_LOCATION_PATTERN = "/resources/style/administration/*.css";

	@Autowired
	private PluginService pluginService;

	@Autowired
	private StyleDtoBuilder styleDtoBuilder;

	/**
	 * Copies the single pattern's result into a new ArrayList, so callers get a fresh list they
	 * may extend.
	 */
	public List<StyleDto> getAllForProgram() {
		List<StyleDto> dtos = new ArrayList<>();
		dtos.addAll(getProgramStyle());
		return dtos;
	}

	public List<StyleDto> getAllForAdministration() {
		List<StyleDto> dtos = new ArrayList<>();
		dtos.addAll(getAdministrationStyle());
		return dtos;
	}

	private List<StyleDto> getProgramStyle() {
		return getStyle(PROGRAM_RESOURCES_LOCATION_PATTERN);
	}

	private List<StyleDto> getAdministrationStyle() {
		return getStyle(ADMINISTRATION_RESOURCES_LOCATION_PATTERN);
	}

	private List<StyleDto> getStyle(String locationPattern) {
		Resource[] resources = pluginService.getResources(locationPattern);
		return styleDtoBuilder.build(resources);
	}
	
}
