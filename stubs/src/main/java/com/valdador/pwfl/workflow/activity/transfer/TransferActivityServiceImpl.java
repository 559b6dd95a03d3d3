// Stands in for the workflow server's activity transfer: rewrites the assignments of activities in the host store.
package com.valdador.pwfl.workflow.activity.transfer;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class TransferActivityServiceImpl implements TransferActivityService {

	@Override
	public void transfer(String processId, String activityId, Set<String> newUsers, boolean keepHolder) {
		ActivityEntity activity = open(processId, activityId);
		activity.getAssignments().clear();
		assign(activity, newUsers, keepHolder);
	}

	@Override
	public void transfer(String processId, String activityId, String oldUser, Set<String> newUsers, boolean keepHolder) {
		ActivityEntity activity = open(processId, activityId);
		activity.getAssignments().removeIf(assignment -> assignment.getUserName().equals(oldUser));
		assign(activity, newUsers, keepHolder);
	}

	@Override
	public void transfer(String processId, String activityId, Map<String, Set<String>> newUsersByOldUser, boolean keepHolder) {
		ActivityEntity activity = open(processId, activityId);
		newUsersByOldUser.keySet().forEach(oldUser -> activity.getAssignments().removeIf(assignment -> assignment.getUserName().equals(oldUser)));
		assign(activity, newUsersByOldUser.values().stream().flatMap(Set::stream).collect(Collectors.toCollection(LinkedHashSet::new)), keepHolder);
	}

	/** Unless the holder is kept, the activity is no longer held by anybody. */
	private static void assign(ActivityEntity activity, Set<String> newUsers, boolean keepHolder) {
		newUsers.forEach(user -> activity.getAssignments().add(new ActivityAssignment(activity.getActivityId(), user)));
		if (!keepHolder) {
			activity.setResourceId(null);
		}
	}

	private static ActivityEntity open(String processId, String activityId) {
		ActivityEntity activity = HostStore.get().activities().get(activityId);
		if (activity == null || !activity.getProcessId().equals(processId)) {
			throw new IllegalArgumentException("No activity " + activityId + " in process " + processId);
		}
		if (!activity.isOpen()) {
			throw new IllegalStateException("Activity " + activityId + " is already " + activity.getState().getName());
		}
		return activity;
	}
}
