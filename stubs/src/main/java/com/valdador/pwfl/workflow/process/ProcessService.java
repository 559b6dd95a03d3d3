// Stands in for the workflow server's process service.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.assignment.WfParticipant;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.List;
import java.util.Map;

public interface ProcessService {

	Process getProcess(String processId, String... joins);

	/** A copy of the process variables. */
	Map<String, Object> getProcessContext(String processId);

	/** Sets the given process variables (others keep their values). */
	void setProcessContext(String processId, Map<String, Object> contextMap);

	void deleteProcess(String processId);

	ProcessDefinition getProcessDefinition(String processDefId);

	List<ProcessType> getAllProcessTypes(boolean allVersions);

	List<ProcessType> getProcessTypesForUser(String userName);

	List<ActivityType> getActivityTypes(String processDefId);

	List<WfParticipant> getParticipantsFromProcess(String processDefId);

	/** The definition's activities grouped by the participant that performs them. */
	Map<String, List<ActivityType>> getRoleActivityMap(String processDefId);

	/** Creates (and, unless the definition says otherwise, starts) a process; returns its id. */
	String createProcess(ProcessBuilderDefinition pbd);

	CreateProcessResult createProcessWithResult(ProcessBuilderDefinition pbd);

	List<ProcessIndex> getProcessIndexes(String processDefId);

	void deleteProcesses(List<String> processIds);

	void startProcess(String processId);

	ProcessDocumentClass addDocClassToProcess(String processId, DocumentClass documentClass);

	void deleteDocClassFromAllProcesses(Long docClassId);

	void abort(String processId);

	void abort(String processId, boolean group);

	void abortGroupInElastic(List<String> processIds);

	List<ProcessType> getProcessTypesForProcessDefIds(List<String> processDefIds);

	void deleteDocClassFromProcess(Long docClassId);

	List<ProcessDocumentClass> getProcessDefDocumentClasses(String processDefId);
}
