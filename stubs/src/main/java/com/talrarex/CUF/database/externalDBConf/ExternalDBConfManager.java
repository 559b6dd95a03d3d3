// Stands in for the workflow server's list of outside database configurations, kept in memory.
package com.talrarex.CUF.database.externalDBConf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class ExternalDBConfManager {

	private static final List<ExternalDBConf> CONFIGURATIONS = new CopyOnWriteArrayList<ExternalDBConf>();

	private ExternalDBConfManager() {
	}

	public static void add(ExternalDBConf configuration) {
		CONFIGURATIONS.add(configuration);
	}

	/** The configurations of this name, in the order they were added. */
	public static List<ExternalDBConf> getExternalDBConfForName(String name) {
		return CONFIGURATIONS.stream().filter(configuration -> configuration.getName().equals(name)).collect(Collectors.toList());
	}
}
