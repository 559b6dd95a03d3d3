// Stands in for the workflow server's activity assignment service.
package com.valdador.pwfl.workflow.assignment;

public interface AssignmentService {

	/** Adds the user to the users the open activity is assigned to. */
	void assignActivityToUser(String processId, String activityId, String userName);
}
