// Stands in for the workflow server's changes of configured scheduled task instances.
package com.talrarex.database.scheduledTasks;

import com.talrarex.database.scheduledTasks.dao.ScheduledTasksTableDAO;

public final class ScheduledTasksMethods {

	private ScheduledTasksMethods() {
	}

	/** Saves the changed row of the instance. */
	public static void changeScheduledTask(ScheduledTasksTable row) {
		ScheduledTasksTableDAO.save(row);
	}
}
