/*
 * Service that answers queries about registered plugin configurations by reading snapshots from
 * the definition registry and passing file lookups on to the file service.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.service;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.domain.PluginConfigurationFile;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.PluginConfigurationFileService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model.PluginConfigurationDefinition;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.registry.ConfigurationDefinitionRegistry;

import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PluginConfigurationService {

	@Autowired
	private ConfigurationDefinitionRegistry registry;

	@Autowired
	private PluginConfigurationFileService fileService;

	/**
	 * Searches a snapshot in registration order and returns the first definition whose id matches.
	 * If none matches, for example after the plugin's module was disabled, it throws
	 * NoSuchElementException.
	 */
	public PluginConfigurationDefinition getForPlugin(String pluginId) {
		return getConfigurationDefinitions().stream()
				.filter(item -> item.getPluginInfo().getId().equals(pluginId))
				.findFirst()
				.orElseThrow(NoSuchElementException::new);
	}

	public List<PluginConfigurationDefinition> getConfigurationDefinitions() {
		return registry.getAll();
	}

	/**
	 * Only delegates to the file service and does not check whether the plugin has a registered
	 * definition.
	 */
	public List<PluginConfigurationFile> getFilesForPlugin(String pluginId) {
		return fileService.getForPlugin(pluginId);
	}

}
