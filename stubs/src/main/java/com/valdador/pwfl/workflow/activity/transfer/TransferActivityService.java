// Stands in for the workflow server's service that moves open activities from one user to others.
package com.valdador.pwfl.workflow.activity.transfer;

import java.util.Map;
import java.util.Set;

public interface TransferActivityService {

	/** Assigns the activity to the new users only (removing every current assignment). */
	void transfer(String processId, String activityId, Set<String> newUsers, boolean keepHolder);

	/** Moves the activity's assignment from the old user to the new users. */
	void transfer(String processId, String activityId, String oldUser, Set<String> newUsers, boolean keepHolder);

	/** Moves the activity's assignment of each old user (the map's key) to its new users. */
	void transfer(String processId, String activityId, Map<String, Set<String>> newUsersByOldUser, boolean keepHolder);
}
