// Stands in for the workflow server's process engine: starts processes and moves them through their definition's activities in order.
package com.valdador.pwfl.workflow;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.process.ProcessState;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WorkflowEngine {

	private WorkflowEngine() {
	}

	/** Creates a process of the definition (not yet started) with the given variables. */
	public static ProcessEntity create(ProcessBuilderDefinition builder) {
		HostStore store = HostStore.get();
		ProcessDefinition definition = store.processDefinitions().get(builder.getProcessDefId());
		if (definition == null || (builder.getPackageId() != null && !builder.getPackageId().equals(definition.getPackageId()))) {
			throw new IllegalArgumentException("No process definition " + builder.getPackageId() + "/" + builder.getProcessDefId());
		}
		ProcessEntity process = new ProcessEntity();
		process.setProcessId(store.nextId() + "_" + definition.getPackageId() + "_" + definition.getProcessDefinitionId());
		process.setProcessDefinition(definition);
		process.setName(definition.getName());
		process.setDescription(definition.getDescription());
		process.setCreator(builder.getCreator());
		process.setCreatedTime(new Date());
		process.setState(ProcessState.NOT_STARTED);
		process.getVariables().putAll(definition.getVariables());
		process.getVariables().putAll(builder.getVariables());
		process.getVariables().putAll(context(process, null));
		store.processes().put(process.getProcessId(), process);
		return process;
	}

	/** Starts the process: it runs and its first activity opens. Returns that activity (null for a definition without activities). */
	public static ActivityEntity start(ProcessEntity process) {
		if (process.getState() != ProcessState.NOT_STARTED) {
			throw new IllegalStateException("Process " + process.getProcessId() + " is already " + process.getState().getName());
		}
		process.setState(ProcessState.RUNNING);
		process.setStartedTime(new Date());
		List<ActivityType> types = process.getProcessDefinition().getActivityTypes();
		if (types.isEmpty()) {
			process.setState(ProcessState.COMPLETED);
			return null;
		}
		return createActivity(process, types.get(0));
	}

	/** Closes the activity with COMPLETED and moves the process on to the next activity, or completes it. */
	public static ActivityEntity complete(ActivityEntity activity, String userName, String actionName) {
		activity.setResourceId(userName);
		activity.setActionName(actionName);
		activity.setState(ActivityState.COMPLETED);
		ProcessEntity process = activity.getProcess();
		List<ActivityType> types = process.getProcessDefinition().getActivityTypes();
		int position = types.indexOf(process.getProcessDefinition().getActivityType(activity.getActivityDefinitionId()));
		if (position >= 0 && position + 1 < types.size()) {
			return createActivity(process, types.get(position + 1));
		}
		if (openActivities(process).isEmpty()) {
			process.setState(ProcessState.COMPLETED);
		}
		return null;
	}

	/** Closes the process and its open activities with the given closed states. */
	public static void close(ProcessEntity process, ProcessState processState, ActivityState activityState) {
		for (ActivityEntity activity : openActivities(process)) {
			activity.setState(activityState);
		}
		process.setState(processState);
	}

	/** Opens a new activity of the given definition in the running process (e.g. to resume a reopened process there). */
	public static ActivityEntity openActivity(ProcessEntity process, String activityDefinitionId) {
		ActivityType type = process.getProcessDefinition().getActivityType(activityDefinitionId);
		if (type == null) {
			throw new IllegalArgumentException("No activity " + activityDefinitionId + " in " + process.getProcessDefinition().getProcessDefinitionId());
		}
		if (!ProcessState.isOpen(process.getState())) {
			throw new IllegalStateException("Process " + process.getProcessId() + " is " + process.getState().getName());
		}
		return createActivity(process, type);
	}

	/**
	 * The variables of the process (as the activity sees them, when one is given): a copy, the system variables its
	 * definition declares holding the process's id (ProccessId, processId) and the activity's id (ActivityId,
	 * activityId).
	 */
	public static Map<String, Object> context(ProcessEntity process, ActivityEntity activity) {
		Map<String, Object> context;
		synchronized (process.getVariables()) {
			context = new LinkedHashMap<>(process.getVariables());
		}
		Map<String, Object> declared = process.getProcessDefinition().getVariables();
		for (String variable : new String[] { "ProccessId", "processId" }) {
			if (declared.containsKey(variable)) {
				context.put(variable, process.getProcessId());
			}
		}
		for (String variable : new String[] { "ActivityId", "activityId" }) {
			if (activity != null && declared.containsKey(variable)) {
				context.put(variable, activity.getActivityId());
			}
		}
		return context;
	}

	public static List<ActivityEntity> openActivities(ProcessEntity process) {
		return activities(process).stream().filter(ActivityEntity::isOpen).collect(java.util.stream.Collectors.toList());
	}

	/** The process's activities in creation order. */
	public static List<ActivityEntity> activities(ProcessEntity process) {
		return HostStore.list(HostStore.get().activities()).stream()
				.filter(activity -> activity.getProcess() == process).collect(java.util.stream.Collectors.toList());
	}

	private static ActivityEntity createActivity(ProcessEntity process, ActivityType type) {
		ActivityEntity activity = new ActivityEntity();
		activity.setObjectId(HostStore.get().nextId());
		activity.setActivityId(activity.getObjectId() + "_" + process.getProcessId() + "_" + type.getActivityDefId());
		activity.setActivityDefinitionId(type.getActivityDefId());
		activity.setName(type.getName());
		activity.setDescription(type.getDescription());
		activity.setProcess(process);
		activity.setCreatedTime(new Date());
		activity.setState(ActivityState.NOT_STARTED);
		String performer = type.getPerformer() != null ? type.getPerformer() : process.getCreator();
		if (performer != null) {
			activity.getAssignments().add(new ActivityAssignment(activity.getActivityId(), performer));
		}
		HostStore.get().activities().put(activity.getActivityId(), activity);
		return activity;
	}
}
