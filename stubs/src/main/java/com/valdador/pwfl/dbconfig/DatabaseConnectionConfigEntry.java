// Stand-in for the workflow server's database connection entry: the connections one plugin module declares.
package com.valdador.pwfl.dbconfig;

import com.valdador.pwfl.plugin.modules.dbconfig.DatabaseConnectionConfig;

import java.util.List;

public class DatabaseConnectionConfigEntry {

	private final String pluginId;
	private final String id;
	private final List<DatabaseConnectionConfig> configs;

	public DatabaseConnectionConfigEntry(String pluginId, String id, List<DatabaseConnectionConfig> configs) {
		this.pluginId = pluginId;
		this.id = id;
		this.configs = configs;
	}

	public String getPluginId() {
		return pluginId;
	}

	public String getId() {
		return id;
	}

	public List<DatabaseConnectionConfig> getConfigs() {
		return configs;
	}
}
