// Stands in for the workflow server's activity service.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.util.List;
import java.util.Map;

public interface ActivityService {

	Activity getActivity(String processId, String activityId, String... joins);

	/** A copy of the variables the activity sees (its process's variables). */
	Map<String, Object> getActivityContext(String processId, String activityId);

	/** Sets the given variables through the activity (others keep their values). */
	void setActivityContext(String processId, String activityId, Map<String, Object> contextMap);

	/** Completes the activity with the definition's action, after storing its context map; the process moves on. */
	void acceptActivity(AcceptationDefinition definition);

	/** The user takes the activity: it runs, held by the user. */
	void openActivity(String userName, String processId, String activityId);

	void openActivity(String userName, String password, String processId, String activityId);

	void suspendActivity(String activityId, String processId) throws ActivityAlreadyCompletedException;

	void abort(String processId, String activityId);

	/** Moves the activity to the state when it is still open; returns whether it changed. */
	boolean changeStateIfPossible(String processId, String activityId, ActivityState state);

	/** The names of the users the activity is assigned to. */
	List<String> getAssignments(String processId, String activityId);

	List<Activity> getOpenActivitiesForProcess(String processId);

	/** The name of the activity definition of the process definition; null when there is none. */
	default String getActivityName(String processDefId, String activityDefId) {
		com.valdador.pwfl.workflow.process.ProcessDefinition definition = com.valdador.pwfl.util.ServiceFactory.getProcessService()
				.getProcessDefinition(processDefId);
		ActivityType type = definition == null ? null : definition.getActivityType(activityDefId);
		return type == null ? null : type.getName();
	}
}
