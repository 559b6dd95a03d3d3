/*
 * Reads the plugin's configuration files through the shared file service, addressing each by the
 * plugin key plus a configuration id. Listing, existence checks and reads all go through that
 * service. JSON content becomes a ConnectionConfiguration via one reused Jackson mapper.
 */
package com.valdador.plugin.plusenadawca.pluginconfigurationmanager.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.dtos.ConnectionConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

	private static final Logger log = LoggerFactory.getLogger(ConfigurationServiceImpl.class);

	/**
	 * Created once and reused, with no custom features set.
	 */
	private final ObjectMapper mapper = new ObjectMapper();
	private final ConfigurationFileService configurationFileService;
	private final Plugin plugin;

	@Autowired
	public ConfigurationServiceImpl(ConfigurationFileService configurationFileService, Plugin plugin) {
		this.configurationFileService = configurationFileService;
		this.plugin = plugin;
	}

	/**
	 * Public but not part of the interface, so callers need the concrete type.
	 */
	public List<String> getConfigurationIds() {
		return getConfigurationList();
	}

	@Override
	public ConnectionConfiguration readConfigurationFile(String configId) throws IOException {
		// Fails first with an IllegalArgumentException naming the id, before any stream is opened.
		// This failure sits outside the try, so it is not logged below.
		Assert.isTrue(configExist(configId), String.format("Configuration \"%s\" does not exist", configId));
		// Try-with-resources closes the stream. The whole file is read as UTF-8 text and then
		// parsed.
		try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configId)) {
			return mapper.readValue(IOUtils.toString(stream, StandardCharsets.UTF_8), ConnectionConfiguration.class);
		} catch (Exception e) {
			// Any read or parse failure is logged by message only and rethrown unchanged.
			log.error("PCM configuration error: " + e.getMessage());
			throw e;
		}
	}

	@Override
	public boolean isConfigurationEmpty() {
		return getConfigurationList().isEmpty();
	}

	@Override
	public String getDefaultConfiguration() {
		// Takes the first id in the order the file service returns them: ids [a, b] give a. An
		// empty list throws an IllegalArgumentException.
		return getConfigurationList().stream().findFirst().orElseThrow(() -> new IllegalArgumentException("No configurations found!"));
	}

	private List<String> getConfigurationList() {
		return Arrays.asList(configurationFileService.getAllReadableFilesIds(plugin.getKey()));
	}

	private boolean configExist(String configId) {
		return configurationFileService.doesFileExist(plugin.getKey(), configId);
	}
}
