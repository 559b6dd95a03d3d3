/*
 * Offers a starting configuration file only while the plugin has no configurations, so the first
 * one is seeded from the packaged JSON. The result has zero or one entry, named config and typed
 * JSON.
 */
package com.valdador.plugin.plusenadawca.pluginconfigurationmanager.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.services.ConfigurationService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class InitConfigurationFileProvider implements InitConfigurationProvider {

	private static final String INIT_CONFIGURATION_FILE_NAME = "config";
	private static final String INIT_CONFIGURATION_FILE_CONTENT_PATH = "/pluginconfigurationmanager/config/init_configuration_file.json";

	/**
	 * Field injection, so Spring must wire this provider before getInitConfigurations runs;
	 * otherwise the call below hits a null service.
	 */
	@Autowired
	private ConfigurationService configurationService;

	@Override
	public List<InitConfigurationDto> getInitConfigurations() {
		List<InitConfigurationDto> initConfigurations = new ArrayList<>();
		// When any configuration already exists, the returned list is empty rather than null.
		if (configurationService.isConfigurationEmpty()) {
			// Uses the same resource path as FileTemplateProvider, so the seeded file matches the
			// template. The stream is handed over unopened-by-reader inside the DTO.
			InputStream stream = this.getClass().getResourceAsStream(INIT_CONFIGURATION_FILE_CONTENT_PATH);
			InitConfigurationDto initConfigurationDto = new InitConfigurationDto(INIT_CONFIGURATION_FILE_NAME, FileType.JSON, stream);
			initConfigurations.add(initConfigurationDto);
		}
		return initConfigurations;
	}
}
