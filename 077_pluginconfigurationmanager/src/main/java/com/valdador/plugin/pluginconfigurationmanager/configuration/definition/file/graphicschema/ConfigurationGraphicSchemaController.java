/*
 * Serves the graphic schema for one configuration file of a plugin as a GraphicSchema wrapping
 * UTF-8 text. It looks up the plugin's definition through the configuration service, takes that
 * definition's schema provider, and prefers a per-file schema over the shared one.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema;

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
public class ConfigurationGraphicSchemaController {

	@Autowired
	private PluginConfigurationService configurationService;

	@ResponseBody
	@RequestMapping("plugin/{pluginId}/{fileName}/graphicSchema")
	public GraphicSchema getGraphicSchema(@PathVariable String pluginId, @PathVariable String fileName) throws IOException {
		PluginConfigurationDefinition definition = configurationService.getForPlugin(pluginId);
		ConfigurationFileGraphicSchemaProvider graphicSchemaProvider = definition.getGraphicSchemaProvider();
		// A plugin without a provider gets an empty schema rather than an error, unlike the
		// template endpoint.
		if (graphicSchemaProvider != null) {
			InputStream stream = graphicSchemaProvider.readSchemaForFile(fileName);
			// A null per-file stream means this file has no schema of its own, so the shared
			// schema is read instead.
			if (stream==null)
				stream = graphicSchemaProvider.readSchema();
			// Try-with-resources closes whichever stream was chosen once its whole content has
			// been read, even when reading fails.
			try (InputStream inputStream = stream) {
				String graphicSchemaContent = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
				return new GraphicSchema(graphicSchemaContent);
			}
		} else {
			return new GraphicSchema("");
		}

	}
}
