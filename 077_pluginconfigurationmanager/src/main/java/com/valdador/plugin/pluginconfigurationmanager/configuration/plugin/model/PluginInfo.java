package com.valdador.plugin.pluginconfigurationmanager.configuration.plugin.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The plugin a configuration definition belongs to: its key as the id, and its name.
 */
@Getter
@AllArgsConstructor
public class PluginInfo {

	private final String id;

	private final String name;
}
