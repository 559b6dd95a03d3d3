// Stands in for the workflow server's process service: processes and definitions live in the host store.
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.assignment.WfParticipant;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProcessServiceImpl implements ProcessService {

	private final HostStore store = HostStore.get();

	@Override
	public Process getProcess(String processId, String... joins) {
		return store.processes().get(processId);
	}

	@Override
	public Map<String, Object> getProcessContext(String processId) {
		return com.valdador.pwfl.workflow.WorkflowEngine.context(require(processId), null);
	}

	@Override
	public void setProcessContext(String processId, Map<String, Object> contextMap) {
		require(processId).getVariables().putAll(contextMap);
	}

	@Override
	public void deleteProcess(String processId) {
		ProcessEntity process = store.processes().remove(processId);
		if (process != null) {
			WorkflowEngine.activities(process).forEach(activity -> store.activities().remove(activity.getActivityId()));
			store.attachments().removeIf(attachment -> processId.equals(attachment.getProcessId()));
		}
	}

	@Override
	public ProcessDefinition getProcessDefinition(String processDefId) {
		return store.processDefinitions().get(processDefId);
	}

	@Override
	public List<ProcessType> getAllProcessTypes(boolean allVersions) {
		return HostStore.list(store.processDefinitions()).stream().map(ProcessType::new).collect(Collectors.toList());
	}

	@Override
	public List<ProcessType> getProcessTypesForUser(String userName) {
		return getAllProcessTypes(false);
	}

	@Override
	public List<ActivityType> getActivityTypes(String processDefId) {
		ProcessDefinition definition = getProcessDefinition(processDefId);
		return definition == null ? new ArrayList<>() : new ArrayList<>(definition.getActivityTypes());
	}

	@Override
	public List<WfParticipant> getParticipantsFromProcess(String processDefId) {
		ProcessDefinition definition = getProcessDefinition(processDefId);
		return definition == null ? new ArrayList<>() : new ArrayList<>(definition.getParticipants());
	}

	@Override
	public Map<String, List<ActivityType>> getRoleActivityMap(String processDefId) {
		return getActivityTypes(processDefId).stream().filter(type -> type.getPerformer() != null)
				.collect(Collectors.groupingBy(ActivityType::getPerformer, LinkedHashMap::new, Collectors.toList()));
	}

	@Override
	public String createProcess(ProcessBuilderDefinition pbd) {
		return createProcessWithResult(pbd).getProcessId();
	}

	@Override
	public CreateProcessResult createProcessWithResult(ProcessBuilderDefinition pbd) {
		ProcessEntity process = WorkflowEngine.create(pbd);
		ActivityEntity first = pbd.isAutoStart() ? WorkflowEngine.start(process) : null;
		return new CreateProcessResult(process.getProcessId(), first == null ? null : first.getActivityId());
	}

	@Override
	public List<ProcessIndex> getProcessIndexes(String processDefId) {
		ProcessDefinition definition = getProcessDefinition(processDefId);
		return definition == null ? new ArrayList<>() : new ArrayList<>(definition.getIndexes());
	}

	@Override
	public void deleteProcesses(List<String> processIds) {
		processIds.forEach(this::deleteProcess);
	}

	@Override
	public void startProcess(String processId) {
		WorkflowEngine.start(require(processId));
	}

	@Override
	public ProcessDocumentClass addDocClassToProcess(String processDefId, DocumentClass documentClass) {
		ProcessDefinition definition = getProcessDefinition(processDefId);
		if (definition == null) {
			throw new IllegalArgumentException("No process definition " + processDefId);
		}
		ProcessDocumentClass link = new ProcessDocumentClass(processDefId, documentClass);
		definition.getDocumentClasses().add(link);
		return link;
	}

	@Override
	public void deleteDocClassFromAllProcesses(Long docClassId) {
		HostStore.list(store.processDefinitions()).forEach(definition -> definition.getDocumentClasses()
				.removeIf(link -> docClassId.equals(link.getDocumentClass().getId())));
	}

	@Override
	public void deleteDocClassFromProcess(Long docClassId) {
		deleteDocClassFromAllProcesses(docClassId);
	}

	@Override
	public void abort(String processId) {
		WorkflowEngine.close(require(processId), ProcessState.ABORTED, ActivityState.ABORTED);
	}

	@Override
	public void abort(String processId, boolean group) {
		abort(processId);
	}

	@Override
	public void abortGroupInElastic(List<String> processIds) {
		processIds.forEach(this::abort);
	}

	@Override
	public List<ProcessType> getProcessTypesForProcessDefIds(List<String> processDefIds) {
		return getAllProcessTypes(false).stream().filter(type -> processDefIds.contains(type.getProcessDefId()))
				.collect(Collectors.toList());
	}

	@Override
	public List<ProcessDocumentClass> getProcessDefDocumentClasses(String processDefId) {
		ProcessDefinition definition = getProcessDefinition(processDefId);
		return definition == null ? new ArrayList<>() : new ArrayList<>(definition.getDocumentClasses());
	}

	private ProcessEntity require(String processId) {
		ProcessEntity process = store.processes().get(processId);
		if (process == null) {
			throw new IllegalArgumentException("No process " + processId);
		}
		return process;
	}
}
