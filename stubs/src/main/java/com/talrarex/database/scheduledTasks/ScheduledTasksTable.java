// Stands in for the workflow server's row of a configured scheduled task instance: its id and whether it is active.
package com.talrarex.database.scheduledTasks;

public class ScheduledTasksTable {

	private final long id;
	private boolean is_active = true;

	public ScheduledTasksTable(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public boolean getIs_active() {
		return is_active;
	}

	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}
}
