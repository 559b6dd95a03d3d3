// Stands in for the workflow server's access to the configured scheduled task instances, kept in memory.
package com.talrarex.database.scheduledTasks.dao;

import com.talrarex.database.scheduledTasks.ScheduledTasksTable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScheduledTasksTableDAO {

	private static final Map<Long, ScheduledTasksTable> ROWS = new ConcurrentHashMap<Long, ScheduledTasksTable>();

	private ScheduledTasksTableDAO() {
	}

	/**
	 * A copy of the row of the instance. The server runs only configured instances and the stand-in
	 * keeps no list of them, so an instance not stored yet is configured and active.
	 */
	public static ScheduledTasksTable get(long id) {
		ScheduledTasksTable stored = ROWS.computeIfAbsent(id, ScheduledTasksTable::new);
		ScheduledTasksTable copy = new ScheduledTasksTable(id);
		copy.setIs_active(stored.getIs_active());
		return copy;
	}

	/** Stores the row. */
	public static void save(ScheduledTasksTable row) {
		ScheduledTasksTable stored = new ScheduledTasksTable(row.getId());
		stored.setIs_active(row.getIs_active());
		ROWS.put(row.getId(), stored);
	}
}
