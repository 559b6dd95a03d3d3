// Stands in for the workflow server's process finder.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.workflow.process.search.IndexFilter;

import java.util.List;
import java.util.Map;

public interface ProcessFinder {

	/** Processes of the definition whose variables equal all the given values. */
	List<Process> findByIndexes(String processDefId, Map<String, Object> indexes, String... joins);

	/** Processes of the definition whose variables pass all the filters. */
	List<Process> findByIndexes(String processDefId, List<IndexFilter> filters);

	List<Process> findByProcessDefinitionId(String processDefId);

	String findProcessIdByActivityId(String activityId);

	/** The processes the file is attached to. */
	List<Process> findProcessesByFileId(Long fileId);

	int countAll();

	/** A page of all processes in creation order. */
	List<Process> getAll(Integer start, int limit);
}
