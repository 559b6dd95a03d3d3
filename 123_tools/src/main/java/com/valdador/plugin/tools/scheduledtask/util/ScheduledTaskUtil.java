/*
 * Deactivates a scheduled task: loads its table row by id, sets its active flag to false and hands
 * the row to ScheduledTasksMethods.changeScheduledTask.
 */
package com.valdador.plugin.tools.scheduledtask.util;

import com.talrarex.database.scheduledTasks.ScheduledTasksMethods;
import com.talrarex.database.scheduledTasks.ScheduledTasksTable;
import com.talrarex.database.scheduledTasks.dao.ScheduledTasksTableDAO;

public class ScheduledTaskUtil {

    public static void inactiveScheduledTask(long scheduledTaskId) {
        ScheduledTasksTable scheduledTasksTable = ScheduledTasksTableDAO.get(scheduledTaskId);
        scheduledTasksTable.setIs_active(false);
        ScheduledTasksMethods.changeScheduledTask(scheduledTasksTable);
    }
}
