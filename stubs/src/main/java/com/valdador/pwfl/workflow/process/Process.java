// Stands in for the workflow server's process (one running instance of a process definition).
package com.valdador.pwfl.workflow.process;

import java.util.Date;

public interface Process {

	String getProcessId();

	String getName();

	String getDescription();

	Date getCreatedTime();

	Date getStartedTime();

	ProcessState getState();

	ProcessDefinition getProcessDefinition();
}
