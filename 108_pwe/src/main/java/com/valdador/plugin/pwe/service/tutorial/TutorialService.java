/*
 * Lists the tutorial resources for the current language and one file extension, and turns them
 * into tutorial node DTOs. The glob pattern built below is resolved by PluginService, and the
 * resulting resources go to TutorialNodeDtoBuilder.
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
public class TutorialService {
	
	private static final String RESOURCES_LOCATION_PATTERN_PREFIX = "/resources/tutorials/";
	private static final String RESOURCES_LOCATION_PATTERN_POSTFIX = "/*.";
	
	@Autowired
	private PluginService pluginService;
	@Autowired
	private TutorialNodeDtoBuilder tutorialNodeDtoBuilder;
	
	public List<TutorialNodeDto> get (String extension) {
		String locationPattern = buildResourcesLocationPattern(extension);
		Resource[] resources = this.pluginService.getResources(locationPattern);
		return tutorialNodeDtoBuilder.build(resources);
	}
	
	private String buildResourcesLocationPattern (String extension) {
		StringBuilder pattern = new StringBuilder();
		pattern.append(RESOURCES_LOCATION_PATTERN_PREFIX);
		pattern.append(PweUtils.getLanguage());
		pattern.append(RESOURCES_LOCATION_PATTERN_POSTFIX);
		pattern.append(extension);
		return pattern.toString();
	}

}
