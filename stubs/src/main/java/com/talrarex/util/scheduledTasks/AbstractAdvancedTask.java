// Stands in for the workflow server's AbstractAdvancedTask: the base of scheduled tasks, giving them the log of their runs.
package com.talrarex.util.scheduledTasks;

import org.apache.log4j.Logger;

public abstract class AbstractAdvancedTask {

    /** The task's log (the log4j logger of the task's class). */
    protected final Logger taskLog = Logger.getLogger(getClass());
}
