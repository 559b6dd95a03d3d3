// Stands in for the workflow server's activity finder.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface ActivityFinder {

	/** Open activities assigned to the user. */
	List<Activity> findActivitiesAssignedToUser(String userName, String... joins);

	/** A page of the open activities assigned to the user. */
	CountedResult<Activity> findActivitiesAssignedToUser(String userName, int start, int limit, String... joins);

	List<Activity> findByCriteria(DetachedCriteria criteria);

	/** The process's activities in creation order. */
	List<Activity> findByProcessId(String processId, String... joins);

	/** The process's most recently created activity, or null. */
	Activity findLastActivity(String processId);

	/** The first activity whose property equals the value, or null. */
	Activity findOneByProperty(String property, Object value, String... joins);

	List<Activity> findOpenedActivities(String processId);

	/** The activity of the process that was completed last before the given one was created, or null. */
	Activity findPreviousActivity(String processId, String activityId);

	/** Activities of the definition's activity in one of the states. */
	List<Activity> findActivities(String processDefId, String activityDefId, List<ActivityState> states, String... joins);
}
