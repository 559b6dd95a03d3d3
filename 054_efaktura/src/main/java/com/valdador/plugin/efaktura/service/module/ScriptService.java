/*
 * Collects the JavaScript resources that a page needs. It matches fixed location patterns against
 * the plugin's resources through PluginService and turns each set of matches into DTOs with
 * ScriptDtoBuilder. The program page and the administration page each get their own list, joined
 * in a fixed order. A separate method gives the single injected script, whose location depends on
 * a dev-mode flag.
 */
package com.valdador.plugin.efaktura.service.module;

import com.valdador.plugin.efaktura.service.plugin.PluginService;
import com.valdador.plugin.efaktura.web.support.dto.ScriptDto;
import com.valdador.plugin.efaktura.web.support.dto.builder.ScriptDtoBuilder;
import com.valdador.pwfl.web.ui.WebScripts;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class ScriptService {

    /**
     * Each single star matches within one path segment, so lib and module scripts are found
     * exactly one folder below their base directory.
     */
    private static final String PROGRAM_LIB_RESOURCES_LOCATION_PATTERN = "/resources/scripts/program/lib/*/*.js";
    /**
     * The trailing star also matches names that continue after ace.js, not only ace.js itself.
     */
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
     * The list holds program lib scripts, then ace matches, then language tools matches, then
     * program module scripts. Changing the order of these calls changes the order of the returned
     * DTOs.
     */
    public List<ScriptDto> getAllForProgram() {
        List<ScriptDto> dtos = new ArrayList<>();

        dtos.addAll(getProgramLibScripts());
        dtos.addAll(getAceScripts());
        dtos.addAll(getProgramModuleScripts());

        return dtos;
    }

    /**
     * Administration lib scripts come before administration module scripts; ace is not included
     * here.
     */
    public List<ScriptDto> getAllForAdministration() {
        List<ScriptDto> dtos = new ArrayList<>();

        dtos.addAll(getAdministrationLibScripts());
        dtos.addAll(getAdministrationModuleScripts());

        return dtos;
    }

    private List<ScriptDto> getProgramLibScripts() {
        return getScripts(PROGRAM_LIB_RESOURCES_LOCATION_PATTERN);
    }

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
     * Every list in this class is built by this one lookup-then-build step, once per pattern.
     */
    private List<ScriptDto> getScripts(String locationPattern) {
        Resource[] resources = pluginService.getResources(locationPattern);
        return scriptDtoBuilder.build(resources);
    }

    public ScriptDto getInjectedScript(boolean devMode) {
        String location = WebScripts.Link.fragment("efaktura", devMode);
        if (StringUtils.startsWith(location, SLASH)) {
            location = StringUtils.substringAfter(location, SLASH);
        }
        return scriptDtoBuilder.build(location);
    }

}
