// Stands in for the workflow server's activity states (the workflow engine's state names).
package com.valdador.pwfl.workflow.activity;

public enum ActivityState {
	NOT_STARTED("open.not_running.not_started"),
	RUNNING("open.running"),
	SUSPENDED("open.not_running.suspended"),
	COMPLETED("closed.completed"),
	TERMINATED("closed.terminated"),
	ABORTED("closed.aborted");

	private final String name;

	ActivityState(String name) {
		this.name = name;
	}

	/** The engine's state name, e.g. "open.running". */
	public String getName() {
		return name;
	}

	public static ActivityState getState(String state) {
		for (ActivityState value : values()) {
			if (value.name.equals(state) || value.name().equals(state)) {
				return value;
			}
		}
		return null;
	}

	public static boolean isOpen(ActivityState state) {
		return state != null && state.name.startsWith("open");
	}
}
