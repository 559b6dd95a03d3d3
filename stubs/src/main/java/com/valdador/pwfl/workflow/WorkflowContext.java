// Stands in for the workflow server's context of a component run inside a process: the process and activity it runs for.
package com.valdador.pwfl.workflow;

public interface WorkflowContext {

	String getProcessId();

	String getActivityId();
}
