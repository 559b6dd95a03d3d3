/*
 * Lists the XPDL example files for the current language as DTOs. getAll builds a location pattern,
 * asks the plugin service for the matching resources and hands the array to the DTO builder.
 */
package com.valdador.plugin.pwe.service.example;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.example.XpdlExampleDto;
import com.valdador.plugin.pwe.web.support.dto.example.builder.XpdlExampleDtoBuilder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class XpdlExampleServiceImpl implements XpdlExampleService {

    /**
     * The prefix ends with a slash and the postfix starts with one, so the language becomes a
     * single path segment between them.
     */
    private static final String RESOURCES_LOCATION_PATTERN_PREFIX = "/examples/xpdl/";
    private static final String RESOURCES_LOCATION_PATTERN_POSTFIX = "/*.xpdl";

    @Autowired
    private PluginService pluginService;
    @Autowired
    private XpdlExampleDtoBuilder xpdlExampleDtoBuilder;

    @Override
    public List<XpdlExampleDto> getAll() {
        String locationPattern = buildResourcesLocationPattern();
        Resource[] resources = pluginService.getResources(locationPattern);
        return xpdlExampleDtoBuilder.build(resources);
    }

    private String buildResourcesLocationPattern() {
        StringBuilder pattern = new StringBuilder();
        pattern.append(RESOURCES_LOCATION_PATTERN_PREFIX);
        pattern.append(PweUtils.getLanguage());
        pattern.append(RESOURCES_LOCATION_PATTERN_POSTFIX);
        return pattern.toString();
    }
}
