/*
 * In-memory store of plugin configuration definitions. register appends without checking for
 * duplicates, unregister removes every entry with a matching plugin id, and getAll hands out a
 * snapshot.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.registry;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.model.PluginConfigurationDefinition;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ConfigurationDefinitionRegistry {

	private List<PluginConfigurationDefinition> definitions = new LinkedList<>();

	public void register(PluginConfigurationDefinition definition) {
		definitions.add(definition);
	}

	public void unregister(String pluginId) {
		definitions.removeIf(definition -> definition.getPluginInfo().getId().equals(pluginId));
	}

	public List<PluginConfigurationDefinition> getAll() {
		// A new list is returned so callers can iterate or change it without touching the stored
		// definitions.
		return new LinkedList<>(definitions);
	}
}
