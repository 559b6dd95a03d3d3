/*
 * Finds the CSS files for the program page and the administration page. It matches one fixed
 * location pattern per page through PluginService and converts the matches into DTOs with
 * StyleDtoBuilder.
 */
package com.valdador.plugin.efaktura.service.module;

import com.valdador.plugin.efaktura.service.plugin.PluginService;
import com.valdador.plugin.efaktura.web.support.dto.StyleDto;
import com.valdador.plugin.efaktura.web.support.dto.builder.StyleDtoBuilder;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class StyleService {

    /**
     * Program styles come from the dist folder and administration styles come straight from their
     * own folder. The star matches only files directly in each folder, not in its subfolders.
     */
    private static final String PROGRAM_RESOURCES_LOCATION_PATTERN = "/resources/style/program/dist/*.css";
    private static final String ADMINISTRATION_RESOURCES_LOCATION_PATTERN = "/resources/style/administration/*.css";

    @Autowired
    private PluginService pluginService;

    @Autowired
    private StyleDtoBuilder styleDtoBuilder;

    /**
     * Copies the builder's result into a new ArrayList, so each call returns a separate list that
     * the caller can extend.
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
