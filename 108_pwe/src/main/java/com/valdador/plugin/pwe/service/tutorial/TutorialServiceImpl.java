/*
 * Lists the tutorial resources for the current language and a given file extension, and turns them
 * into tutorial node DTOs. The location pattern is built first, then resolved through
 * PluginService, then handed to the node builder.
 */
package com.valdador.plugin.pwe.service.tutorial;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.tutorial.TutorialNodeDto;
import com.valdador.plugin.pwe.web.support.dto.tutorial.builder.TutorialNodeDtoBuilder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public class TutorialServiceImpl implements TutorialService {

    private static final String RESOURCES_LOCATION_PATTERN_PREFIX = "/resources/tutorials/";
    private static final String RESOURCES_LOCATION_PATTERN_POSTFIX = "/*.";

    @Autowired
    private PluginService pluginService;

    @Autowired
    private TutorialNodeDtoBuilder tutorialNodeDtoBuilder;

    @Override
    public List<TutorialNodeDto> get(String extension) {

        String locationPattern = buildResourcesLocationPattern(extension);
        Resource[] resources = pluginService.getResources(locationPattern);
        return tutorialNodeDtoBuilder.build(resources);
    }

    private String buildResourcesLocationPattern(String extension) {
        StringBuilder locationPatternBuilder = new StringBuilder();

        locationPatternBuilder.append(RESOURCES_LOCATION_PATTERN_PREFIX);
        locationPatternBuilder.append(PweUtils.getLanguage());
        locationPatternBuilder.append(RESOURCES_LOCATION_PATTERN_POSTFIX);
        // The extension is appended as given, so it should not include a leading dot; a null
        // extension would be appended as the text null.
        locationPatternBuilder.append(extension);

        return locationPatternBuilder.toString();
    }

}
