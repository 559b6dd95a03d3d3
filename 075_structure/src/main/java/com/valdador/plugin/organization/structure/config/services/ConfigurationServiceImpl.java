/*
 * Spring service that reads a configuration file through ConfigurationFileService, using this
 * plugin's key and the given id. It parses the UTF-8 text with Gson into a
 * StructureConfigurationDto, and the existence check uses the same key and id pair.
 */
package com.valdador.plugin.organization.structure.config.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.organization.structure.config.adapters.UppercaseEnumAdapter;
import com.valdador.plugin.organization.structure.config.dtos.StructureConfigurationDto;
import com.valdador.plugin.organization.structure.config.enums.UserDetachType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

	/**
	 * One shared Gson instance; the adapter lets UserDetachType values appear in any letter case
	 * in the JSON.
	 */
	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(UserDetachType.class, new UppercaseEnumAdapter())
			.create();

	@Autowired
	private ConfigurationFileService configurationFileService;

	@Autowired
	private Plugin plugin;

	@Override
	@SneakyThrows
	public StructureConfigurationDto readServerConfiguration(String configId) {
		// Try-with-resources closes the stream once the whole file has been read into a string.
		try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configId)) {
			return GSON.fromJson(IOUtils.toString(stream, StandardCharsets.UTF_8),
					StructureConfigurationDto.class);
		}
	}
	
	@Override
	public boolean doesConfigurationExist(String configId) {
		return configurationFileService.doesFileExist(plugin.getKey(), configId);
	}

}
