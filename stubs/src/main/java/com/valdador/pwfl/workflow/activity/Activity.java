// Stands in for the workflow server's activity (one step of a running process).
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.process.Process;

import java.util.Date;

public interface Activity {

	/** The activity's number in the engine's store, in creation order. */
	Long getObjectId();

	String getActivityId();

	String getActivityDefinitionId();

	String getName();

	String getDescription();

	String getProcessId();

	Process getProcess();

	/** The user who holds (opened or accepted) the activity; null while nobody has. */
	String getResourceId();

	ActivityState getState();

	Date getCreatedTime();

	Date getStartedTime();

	/** When the activity last changed state. */
	Date getLastStateTime();

	boolean isOpen();
}
