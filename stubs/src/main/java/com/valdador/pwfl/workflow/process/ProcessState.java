// Stands in for the workflow server's process states (the workflow engine's state names).
package com.valdador.pwfl.workflow.process;

public enum ProcessState {
	NOT_STARTED("open.not_running.not_started"),
	RUNNING("open.running"),
	SUSPENDED("open.not_running.suspended"),
	COMPLETED("closed.completed"),
	TERMINATED("closed.terminated"),
	ABORTED("closed.aborted");

	private final String name;

	ProcessState(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The state with the given engine name (e.g. "open.running") or constant name; null when none matches. */
	public static ProcessState getState(String state) {
		for (ProcessState value : values()) {
			if (value.name.equals(state) || value.name().equals(state)) {
				return value;
			}
		}
		return null;
	}

	public static boolean isOpen(ProcessState state) {
		return state != null && state.name.startsWith("open");
	}
}
