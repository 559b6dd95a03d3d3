/*
 * Builds this plugin's export root. The current configuration from ConfigurationService is written
 * to a JSON string by a fresh Jackson ObjectMapper and wrapped with the plugin's key and name. A
 * serialization failure surfaces as JsonProcessingException.
 */
package com.valdador.plugin.dataviewer.transfer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.dataviewer.service.configuration.ConfigurationService;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.configuration.dto.plugins.PluginConfigurationDtoRoot;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ConfigurationExporter {

	private final Plugin plugin;
	private final ConfigurationService configurationService;

	public PluginConfigurationDtoRoot exportConfig() throws JsonProcessingException {

		return new ConfigurationDataViewerRootDto(plugin.getKey(), plugin.getName(),
				new ObjectMapper().writeValueAsString(configurationService.getConfiguration()));
	}
}
