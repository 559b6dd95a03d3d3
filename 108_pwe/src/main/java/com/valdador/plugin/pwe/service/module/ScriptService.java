/*
 * Collects the JavaScript files a page must load, as ScriptDto lists, for two areas: the program
 * view and the administration view. Each public list method joins the results of several resource
 * patterns in a fixed order. Each pattern is resolved through PluginService.getResources, and
 * ScriptDtoBuilder turns the resources into DTOs. getInjectedScript works differently: it builds
 * one DTO from a location that WebScripts computes.
 */
package com.valdador.plugin.pwe.service.module;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.web.support.dto.module.ScriptDto;
import com.valdador.plugin.pwe.web.support.dto.module.builder.ScriptDtoBuilder;
import com.valdador.pwfl.web.ui.WebScripts;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class ScriptService {

	private static final String PROGRAM_LIB_RESOURCES_LOCATION_PATTERN = "/resources/scripts/program/lib/*/*.js";
	private static final String ACE_RESOURCES_LOCATION_PATTERN = "/resources/scripts/program/ace/ace.js*";
	private static final String EXT_LANGUAGE_TOOLS_RESOURCES_LOCATION_PATTERN = "/resources/scripts/program/ace/ext-language_tools.js*";
	private static final String PROGRAM_MODULE_RESOURCES_LOCATION_PATTERN = "/resources/scripts/program/module/*/*.js";
	private static final String ADMINISTRATION_LIB_RESOURCES_LOCATION_PATTERN = "/resources/scripts/administration/lib/*/*.js";
	private static final String ADMINISTRATION_MODULE_RESOURCES_LOCATION_PATTERN = "/resources/scripts/administration/module/*/*.js";

	private static final String SLASH = "/";

	@Autowired
	private PluginService pluginService;

	@Autowired
	private ScriptDtoBuilder scriptDtoBuilder;

	/**
	 * The result keeps the order in which parts are added: library scripts, then Ace scripts, then
	 * module scripts. Reordering these calls changes the order of the returned list.
	 */
	public List<ScriptDto> getAllForProgram() {
		List<ScriptDto> dtos = new ArrayList<>();
		dtos.addAll(getProgramLibScripts());
		dtos.addAll(getAceScripts());
		dtos.addAll(getProgramModuleScripts());
		return dtos;
	}

	public List<ScriptDto> getAllForAdministration() {
		List<ScriptDto> dtos = new ArrayList<>();
		dtos.addAll(getAdministrationLibScripts());
		dtos.addAll(getAdministrationModuleScripts());
		return dtos;
	}

	private List<ScriptDto> getProgramLibScripts() {
		return getScripts(PROGRAM_LIB_RESOURCES_LOCATION_PATTERN);
	}

	/**
	 * The ace.js pattern is resolved before the ext-language_tools pattern, so the editor core
	 * comes ahead of its extension in the list.
	 */
	private List<ScriptDto> getAceScripts() {
		List<ScriptDto> dtos = new ArrayList<>();
		dtos.addAll(getScripts(ACE_RESOURCES_LOCATION_PATTERN));
		dtos.addAll(getScripts(EXT_LANGUAGE_TOOLS_RESOURCES_LOCATION_PATTERN));
		return dtos;
	}

	private List<ScriptDto> getProgramModuleScripts() {
		return getScripts(PROGRAM_MODULE_RESOURCES_LOCATION_PATTERN);
	}

	private List<ScriptDto> getAdministrationLibScripts() {
		return getScripts(ADMINISTRATION_LIB_RESOURCES_LOCATION_PATTERN);
	}

	private List<ScriptDto> getAdministrationModuleScripts() {
		return getScripts(ADMINISTRATION_MODULE_RESOURCES_LOCATION_PATTERN);
	}

	/**
	 * Every pattern getter goes through this method. Whatever getResources returns for the pattern
	 * is passed straight to the builder, with no filtering here.
	 */
	private List<ScriptDto> getScripts(String locationPattern) {
		Resource[] resources = pluginService.getResources(locationPattern);
		return scriptDtoBuilder.build(resources);
	}

	public ScriptDto getInjectedScript(boolean devMode) {
		String location = WebScripts.Link.fragment("pwe", devMode);
		// Drops one leading slash so the location becomes relative: "/a/b.js" becomes "a/b.js",
		// while "a/b.js" stays unchanged. substringAfter cuts only at the first slash.
		if (StringUtils.startsWith(location, SLASH)) {
			location = StringUtils.substringAfter(location, SLASH);
		}
		return scriptDtoBuilder.build(location);
	}
	
}
