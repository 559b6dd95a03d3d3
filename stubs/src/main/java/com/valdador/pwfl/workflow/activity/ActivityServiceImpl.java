// Stands in for the workflow server's activity service: activities live in the host store and move on through the workflow engine.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.exception.ActivityIsSuspendedException;
import com.valdador.pwfl.workflow.activity.exception.UserIsNotAssignedToActivityException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ActivityServiceImpl implements ActivityService {

	private final HostStore store = HostStore.get();

	@Override
	public Activity getActivity(String processId, String activityId, String... joins) {
		ActivityEntity activity = store.activities().get(activityId);
		return activity != null && activity.getProcessId().equals(processId) ? activity : null;
	}

	@Override
	public Map<String, Object> getActivityContext(String processId, String activityId) {
		ActivityEntity activity = require(processId, activityId);
		return WorkflowEngine.context(activity.getProcess(), activity);
	}

	@Override
	public void setActivityContext(String processId, String activityId, Map<String, Object> contextMap) {
		require(processId, activityId).getProcess().getVariables().putAll(contextMap);
	}

	@Override
	public void acceptActivity(AcceptationDefinition definition) {
		ActivityEntity activity = require(definition.getProcessId(), definition.getActivityId());
		if (!activity.isOpen()) {
			throw new IllegalStateException("Activity " + activity.getActivityId() + " is already " + activity.getState().getName());
		}
		if (activity.getState() == ActivityState.SUSPENDED) {
			throw new ActivityIsSuspendedException("Activity " + activity.getActivityId() + " is suspended");
		}
		String userName = definition.getUserName();
		if (!definition.isIgnoreOwnerShip() && !activity.isAssignedTo(userName) && !java.util.Objects.equals(userName, activity.getResourceId())) {
			throw new UserIsNotAssignedToActivityException("Activity " + activity.getActivityId() + " is not assigned to " + userName);
		}
		if (definition.getContextMap() != null) {
			activity.getProcess().getVariables().putAll(definition.getContextMap());
		}
		WorkflowEngine.complete(activity, userName, definition.getActionName());
	}

	@Override
	public void openActivity(String userName, String processId, String activityId) {
		ActivityEntity activity = require(processId, activityId);
		if (!activity.isOpen()) {
			throw new IllegalStateException("Activity " + activityId + " is already " + activity.getState().getName());
		}
		if (activity.getState() == ActivityState.SUSPENDED) {
			throw new ActivityIsSuspendedException("Activity " + activityId + " is suspended");
		}
		activity.setResourceId(userName);
		if (activity.getState() == ActivityState.NOT_STARTED) {
			activity.setStartedTime(new Date());
			activity.setState(ActivityState.RUNNING);
		}
	}

	@Override
	public void openActivity(String userName, String password, String processId, String activityId) {
		openActivity(userName, processId, activityId);
	}

	@Override
	public void suspendActivity(String activityId, String processId) throws ActivityAlreadyCompletedException {
		ActivityEntity activity = require(processId, activityId);
		if (!activity.isOpen()) {
			throw new ActivityAlreadyCompletedException("Activity " + activityId + " is already " + activity.getState().getName());
		}
		activity.setState(ActivityState.SUSPENDED);
	}

	@Override
	public void abort(String processId, String activityId) {
		changeStateIfPossible(processId, activityId, ActivityState.ABORTED);
	}

	@Override
	public boolean changeStateIfPossible(String processId, String activityId, ActivityState state) {
		ActivityEntity activity = require(processId, activityId);
		if (!activity.isOpen()) {
			return false;
		}
		if (state == ActivityState.COMPLETED) {
			WorkflowEngine.complete(activity, activity.getResourceId(), null);
		} else {
			activity.setState(state);
		}
		return true;
	}

	@Override
	public List<String> getAssignments(String processId, String activityId) {
		return require(processId, activityId).getAssignments().stream().map(ActivityAssignment::getUserName)
				.collect(Collectors.toList());
	}

	@Override
	public List<Activity> getOpenActivitiesForProcess(String processId) {
		return new ArrayList<>(WorkflowEngine.openActivities(requireProcess(processId)));
	}

	private com.valdador.pwfl.workflow.process.ProcessEntity requireProcess(String processId) {
		com.valdador.pwfl.workflow.process.ProcessEntity process = store.processes().get(processId);
		if (process == null) {
			throw new IllegalArgumentException("No process " + processId);
		}
		return process;
	}

	private ActivityEntity require(String processId, String activityId) {
		ActivityEntity activity = store.activities().get(activityId);
		if (activity == null || !activity.getProcessId().equals(processId)) {
			throw new IllegalArgumentException("No activity " + activityId + " in process " + processId);
		}
		return activity;
	}
}
