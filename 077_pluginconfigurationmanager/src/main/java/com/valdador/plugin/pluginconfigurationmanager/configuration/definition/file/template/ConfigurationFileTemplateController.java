/*
 * Serves a plugin's configuration file template as UTF-8 text wrapped in a TemplateResponseDto. It
 * finds the plugin definition through the configuration service and reads the stream from that
 * definition's template provider.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model.PluginConfigurationDefinition;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.service.PluginConfigurationService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("configuration")
public class ConfigurationFileTemplateController {

	@Autowired
	private PluginConfigurationService configurationService;

	@ResponseBody
	@RequestMapping("plugin/{pluginId}/template")
	public TemplateResponseDto getTemplate(@PathVariable String pluginId) throws IOException {
		PluginConfigurationDefinition definition = configurationService.getForPlugin(pluginId);
		ConfigurationFileTemplateProvider templateProvider = definition.getTemplateProvider();
		// Unlike the graphic schema endpoint, a plugin without a template provider is an error:
		// IllegalArgumentException instead of an empty result.
		if (templateProvider != null) {
			// Try-with-resources closes the template stream once it is fully read, even if reading
			// fails with IOException.
			try (InputStream stream = templateProvider.readTemplate()) {
				String templateContent = IOUtils.toString(stream, StandardCharsets.UTF_8);
				return new TemplateResponseDto(templateContent);
			}
		} else {
			throw new IllegalArgumentException("Plugin " + pluginId + " does not support file template");
		}
	}
}
