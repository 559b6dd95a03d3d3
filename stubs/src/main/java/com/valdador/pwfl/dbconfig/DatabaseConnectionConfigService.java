// Stand-in for the workflow server's registry of database connections that plugins declare, in memory.
package com.valdador.pwfl.dbconfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class DatabaseConnectionConfigService {

	private final List<DatabaseConnectionConfigEntry> entries = new CopyOnWriteArrayList<>();

	/** Adds the connections a plugin declares. */
	public void register(DatabaseConnectionConfigEntry entry) {
		entries.add(entry);
	}

	public List<DatabaseConnectionConfigEntry> getConfigs() {
		return new ArrayList<>(entries);
	}

	public List<DatabaseConnectionConfigEntry> getConfigsByPluginId(String pluginId) {
		return entries.stream().filter(entry -> entry.getPluginId().equals(pluginId)).collect(Collectors.toList());
	}
}
