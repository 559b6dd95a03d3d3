package com.valdador.plugin.plusproject.core.process;

/**
 * Starts process instances from a ProcessCreationDef and returns the new process id.
 */
public interface ProcessService {

	/**
	 * Creates process instance for given process definition and context data
	 * @param def - {@link ProcessCreationDef} entity that defines process creation
	 * @return process id of created process instance
	 */
	String createProcess(ProcessCreationDef def);
	
}
