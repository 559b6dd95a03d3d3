/*
 * Read-only bundle of task name, locale and logged user passed to each task; the executor also
 * uses the name and user for the audit record.
 */
package com.valdador.plugin.wizards.execution.task;

import java.util.Locale;

public class TaskContext {

    private String taskName;
    private Locale locale;
    private String loggedUsername;


    public String getTaskName() {
        return taskName;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLoggedUsername() {
        return loggedUsername;
    }

    public TaskContext(final String taskName, final Locale locale, final String loggedUsername) {
        this.taskName = taskName;
        this.locale = locale;
        this.loggedUsername = loggedUsername;
    }
}
