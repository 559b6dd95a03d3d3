/*
 * Lists the CSS files for the program and administration views. Each group's location pattern goes
 * to PluginService.getResources, and StyleDtoBuilder turns the resources it returns into
 * StyleDtos. Both public methods copy the builder's result into a new ArrayList, so callers get a
 * list they can change without affecting the builder's list.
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
public class StyleServiceImpl implements StyleService {
    private static final String PROGRAM_RESOURCES_LOCATION_PATTERN = "/resources/style/program/*.css";
    private static final String ADMINISTRATION_RESOURCES_LOCATION_PATTERN = "/resources/style/administration/*.css";
    
    @Autowired
    private PluginService pluginService;
    @Autowired
    private StyleDtoBuilder styleDtoBuilder;

    @Override
    public List<StyleDto> getAllForProgram() {
        List<StyleDto> dtos = new ArrayList<>();
        dtos.addAll(getProgramStyle());
        return dtos;
    }

    @Override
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

    /**
     * Both views share this helper, so lookup or conversion changes apply to each.
     */
    private List<StyleDto> getStyle(String locationPattern) {
        Resource[] resources = pluginService.getResources(locationPattern);
        return styleDtoBuilder.build(resources);
    }

}
