// Stands in for the workflow server's work at a transaction's end that brings a process's search indexes up to date with its variables.
package com.talrarex.util;

public class ProcessIndexesSynchronization implements Runnable {

	/** Prefix of the transaction property naming the activity of the process changed last. */
	public static final String LAST_CHANGED_ACTIVITY = "LAST_CHANGED_ACTIVITY_";

	private final String processId;

	public ProcessIndexesSynchronization(String processId) {
		this.processId = processId;
	}

	public String getProcessId() {
		return processId;
	}

	/** The stand-in's process indexes are read from the process variables when searched: nothing is left to bring up to date. */
	@Override
	public void run() {
	}
}
