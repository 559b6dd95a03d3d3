// Stands in for the workflow server's system parameter table: the server's parameters and categories, in memory.
package com.valdador.pwfl.administration.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class SystemParameterStore {

	static final Map<String, SystemParameter> PARAMETERS = new LinkedHashMap<String, SystemParameter>();
	static final Map<String, Category> CATEGORIES = new LinkedHashMap<String, Category>();
	static final AtomicLong IDS = new AtomicLong();

	/** The system property naming the server's working directory (parameter WorkingDirectory); a temporary directory when unset. */
	static final String WORKING_DIRECTORY_PROPERTY = "pwfl.workingDirectory";

	static {
		// the server always has its working directory, where components keep temporary files
		Category system = new Category("System");
		CATEGORIES.put(system.getKey(), system);
		SystemParameter workingDirectory = new SystemParameter(system, ParameterType.TEXT, DefinedSystemParameter.WORKING_DIRECTORY);
		try {
			String configured = System.getProperty(WORKING_DIRECTORY_PROPERTY);
			workingDirectory.setValue(configured != null ? java.nio.file.Files.createDirectories(java.nio.file.Paths.get(configured)).toString()
					: java.nio.file.Files.createTempDirectory("pwfl-working").toString());
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		workingDirectory.setId(IDS.incrementAndGet());
		system.getSystemParameters().add(workingDirectory);
		PARAMETERS.put(workingDirectory.getKey(), workingDirectory);
		// the users that tasks without a performer go to (";"-separated): the administrator
		SystemParameter emptyTaskUserName = new SystemParameter(system, ParameterType.TEXT, DefinedSystemParameter.EMPTY_TASK_USER_NAME);
		emptyTaskUserName.setValue("admin");
		emptyTaskUserName.setId(IDS.incrementAndGet());
		system.getSystemParameters().add(emptyTaskUserName);
		PARAMETERS.put(emptyTaskUserName.getKey(), emptyTaskUserName);
	}

	private SystemParameterStore() {
	}
}
