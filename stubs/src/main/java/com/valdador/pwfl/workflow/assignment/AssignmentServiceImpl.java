// Stands in for the workflow server's activity assignment service: assignments live with the activities of the host store.
package com.valdador.pwfl.workflow.assignment;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;

public class AssignmentServiceImpl implements AssignmentService {

	@Override
	public void assignActivityToUser(String processId, String activityId, String userName) {
		ActivityEntity activity = HostStore.get().activities().get(activityId);
		if (activity == null || !activity.getProcessId().equals(processId)) {
			throw new IllegalArgumentException("No activity " + activityId + " in process " + processId);
		}
		if (!activity.isOpen()) {
			throw new IllegalStateException("Activity " + activityId + " is already " + activity.getState().getName());
		}
		activity.getAssignments().add(new ActivityAssignment(activityId, userName));
	}
}
